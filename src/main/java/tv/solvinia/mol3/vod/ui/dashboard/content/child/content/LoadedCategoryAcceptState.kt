/*
 * Follows the acceptState flow of whichever loaded category arrived most recently.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

@OptIn(ExperimentalCoroutinesApi::class)
internal fun Flow<DashboardHostViewModel.LoadedCategory>.acceptStateFlow(): Flow<Boolean> {
    // A new category cancels collection of the previous acceptState, so older categories stop
    // emitting.
    return this.flatMapLatest { loadedCategory ->
        loadedCategory.acceptState
    }
}
