/*
 * Maps a UiState flow to a Boolean flow, subscribing to upstream on each collect through
 * DescriptionSelectedCollector, which decides every value.
 */
package tv.solvinia.mol3.vod.ui.search

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DescriptionSelectedFlow(
    private val upstream: Flow<StreamSearchHostViewModel.UiState>,
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(DescriptionSelectedCollector(collector))
    }
}
