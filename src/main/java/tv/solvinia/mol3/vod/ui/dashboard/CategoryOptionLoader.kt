/*
 * Resolves a category selection into that category's option list and emits the list exactly once
 * to the given collector; the supplied action does the fetching and is called at most once, only
 * for custom or payload categories.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.stream.core.Protocol
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.model.OptionWrapper

private suspend fun loadCategoryOptions(
    collector: FlowCollector<List<OptionWrapper>>,
    selection: DashboardHostViewModel.UiAction.CategorySelection,
    action: suspend (protocol: Protocol, contentType: StreamType, serverId: Int?) -> List<OptionWrapper>
) {
    // The when is used as an expression, so every branch must yield a list; header and empty
    // states return an empty list without calling the action.
    when (selection) {
        is DashboardHostViewModel.UiAction.CategorySelection.Payload -> {
            when (selection.categoryState) {
                is DashboardHostViewModel.CategoryState.Custom -> {
                    // Custom categories have no identifier here, so Unknown protocol and type and
                    // server id -1 are passed.
                    action(Protocol.Unknown, StreamType.Unknown, -1)
                }
                is DashboardHostViewModel.CategoryState.Payload -> {
                    selection.categoryState.payload.category.identifier.run {
                        action(protocol, streamType, serverId)
                    }
                }
                is DashboardHostViewModel.CategoryState.EMPTY,
                is DashboardHostViewModel.CategoryState.Header -> {
                    emptyList()
                }
            }
        }
        is DashboardHostViewModel.UiAction.CategorySelection.EMPTY -> {
            emptyList()
        }
    }.run {
        collector.emit(this)
    }
}
