/*
 * Turns each browse host state into true only when its screen is the Content screen and false for
 * any other screen, giving one value per source emission.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

import tv.solvinia.mol3.vod.core.viewmodel.FlexibleBrowseHostViewModel

internal fun contentScreenFlow(source: Flow<FlexibleBrowseHostViewModel.UiState>): Flow<Boolean> {
    return source.map { state ->
        state.screen is FlexibleBrowseHostViewModel.BrowseScreen.Content
    }
}
