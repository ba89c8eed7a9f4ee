/*
 * Maps every dashboard UI state to the Boolean from DashboardHostViewModel.isCategoryMatched,
 * emitting one value per state, repeats included.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

internal fun Flow<DashboardHostViewModel.UiState>.matchedCategoryFlow(): Flow<Boolean> {
    return this.map { uiState ->
        DashboardHostViewModel.isCategoryMatched(uiState)
    }
}
