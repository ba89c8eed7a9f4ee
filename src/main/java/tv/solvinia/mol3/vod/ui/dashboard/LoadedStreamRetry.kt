package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.stream.exception.StreamException

/**
 * retryWhen predicate of a stream selection's detail load: a stream error is handed on as that
 * selection's Error and ends the load; any other error is not retried and so is rethrown.
 */
@Suppress("FunctionName")
internal fun LoadedStreamRetry(
    selection: DashboardHostViewModel.UiAction.StreamSelection,
): suspend FlowCollector<DashboardHostViewModel.LoadedStream>.(Throwable, Long) -> Boolean = { cause, _ ->
    if (cause is StreamException) {
        emit(DashboardHostViewModel.LoadedStream.Error(selection, cause))
    }
    false
}
