/*
 * Turns a UiState flow into a Boolean flow; each collect subscribes to source again through a
 * TitleHasSelectionCollector.
 */
package tv.solvinia.mol3.vod.ui.search

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel.UiState

internal class TitleHasSelectionFlow(
    private val source: Flow<UiState>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(TitleHasSelectionCollector(collector))
    }
}
