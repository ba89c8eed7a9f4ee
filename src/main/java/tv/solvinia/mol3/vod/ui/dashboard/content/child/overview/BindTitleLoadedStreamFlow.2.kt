package tv.solvinia.mol3.vod.ui.dashboard.content.child.overview

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

/**
 * Cold wrapper: every collect call wraps the downstream collector in a new
 * BindTitleLoadedStreamCollector, so collectors share no state.
 */
class BindTitleLoadedStreamFlow(
    private val upstream: Flow<DashboardHostViewModel.LoadedStream>,
) : Flow<DashboardHostViewModel.LoadedStream> {

    override suspend fun collect(collector: FlowCollector<DashboardHostViewModel.LoadedStream>) {
        upstream.collect(BindTitleLoadedStreamCollector(collector))
    }
}
