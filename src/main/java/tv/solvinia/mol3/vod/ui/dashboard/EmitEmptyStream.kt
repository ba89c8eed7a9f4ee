/*
 * Sends the LoadedStream.EMPTY placeholder to the collector this is called on.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.LoadedStream

internal suspend fun FlowCollector<LoadedStream>.emitEmptyStream() {
    emit(LoadedStream.EMPTY)
}
