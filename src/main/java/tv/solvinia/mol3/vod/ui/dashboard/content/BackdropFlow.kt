/*
 * Maps each UI state from the upstream flow to its backdrop image by wrapping the downstream
 * collector in BackdropMapCollector.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.stream.model.Image

internal class BackdropFlow(
    private val upstream: Flow<DashboardContentHostViewModel.UiState>
) : Flow<Image> {
    override suspend fun collect(collector: FlowCollector<Image>) {
        upstream.collect(BackdropMapCollector(collector))
    }
}
