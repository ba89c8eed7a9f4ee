/*
 * Turns an upstream flow into LoadedStream.Payload values by collecting it through a
 * LoadedStreamMapper tied to one stream selection, so each collect call collects the upstream
 * again.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.LoadedStream
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.UiAction

internal class LoadedStreamFlow(
    private val upstream: Flow<Any?>,
    private val selection: UiAction.StreamSelection,
) : Flow<LoadedStream.Payload> {
    override suspend fun collect(collector: FlowCollector<LoadedStream.Payload>) {
        upstream.collect(LoadedStreamMapper(collector, selection))
    }
}
