/*
 * Exposes only the stream-selection payloads of an untyped upstream flow, as a typed Flow.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

/**
 * Narrows an untyped flow to stream-selection payloads. Each collect re-collects upstream.
 */
class StreamPayloadFilter(private val upstream: Flow<*>) :
    Flow<DashboardHostViewModel.UiAction.StreamSelection.Payload>{
    /**
     * Each collect collects upstream anew through StreamSelectionCollector, which forwards only
     * the matching payloads.
     */
    override suspend fun collect(collector: FlowCollector<DashboardHostViewModel.UiAction.StreamSelection.Payload>) {
        upstream.collect(StreamSelectionCollector(collector))
    }
}
