package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.retryWhen
import tv.solvinia.stream.model.Stream

private suspend fun DashboardHostViewModel.loadStreamSelection(
    collector: FlowCollector<DashboardHostViewModel.LoadedStream>,
    selection: DashboardHostViewModel.UiAction.StreamSelection,
) {
    // Waits 500 ms before any lookup. A collection cancelled during this wait never reaches the
    // repository.
    delay(500)

    when (selection) {
        is DashboardHostViewModel.UiAction.StreamSelection.EMPTY -> {
            flowOf(DashboardHostViewModel.LoadedStream.EMPTY)
        }
        is DashboardHostViewModel.UiAction.StreamSelection.Payload -> {
            repo.getStreamAction(
                stream = selection.selection,
                ignoreProtocol = selection.breadcrumb is DashboardHostViewModel.CategoryState.Custom.History ||
                        selection.breadcrumb is DashboardHostViewModel.CategoryState.Custom.Favorite,
            ).run {
                when (this) {
                    is Stream.Action.ActionStreamToDetail -> {
                        work()
                    }
                    else -> {
                        // Only detail actions are loaded. This throw happens while the flow is
                        // built, before retryWhen is attached, so it is never retried.
                        throw IllegalArgumentException("this action not supported $this")
                    }
                }
            }.map { item ->
                DashboardHostViewModel.LoadedStream.Payload(
                    breadcrumb = selection,
                    loadedDetail = item,
                )
            }
        }
    }.retryWhen(LoadedStreamRetry(selection))
        .run { collector.emitAll(this) }
}
