/*
 * Turns each browse-host UI state into true when its screen is BrowseScreen.Content and false
 * otherwise; a non-UiState value fails the cast.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.core.viewmodel.FlexibleBrowseHostViewModel

internal class ExplainScreenCollector<T>(private val collector: FlowCollector<Boolean>) : FlowCollector<T> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) {
        collector.emit((value as FlexibleBrowseHostViewModel.UiState).screen is FlexibleBrowseHostViewModel.BrowseScreen.Content)
    }
}
