/*
 * Reports a failed stream selection downstream only if the cause is a StreamException, and returns
 * whether it reported anything.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.LoadedStream
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.UiAction
import tv.solvinia.stream.exception.StreamException

internal suspend fun FlowCollector<LoadedStream>.emitStreamError(
    selection: UiAction.StreamSelection,
    e: Throwable,
    retry: Long,
): Boolean {
    // Any other throwable returns false without emitting, so the caller knows nothing was sent
    // downstream.
    if (e !is StreamException)
        return false

    // report the stream error downstream and retry
    emit(LoadedStream.Error(selection, e))
    return true
}
