/*
 * Sends the LoadedCategory.EMPTY placeholder to the collector this is called on.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.LoadedCategory

internal suspend fun FlowCollector<LoadedCategory>.emitEmptyCategory() {
    emit(LoadedCategory.EMPTY)
}
