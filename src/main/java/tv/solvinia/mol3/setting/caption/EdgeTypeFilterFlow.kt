/*
 * Presents an action flow as a flow of edge-type actions only, by routing each collection through
 * EdgeTypeFilterCollector.
 */
package tv.solvinia.mol3.setting.caption

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class EdgeTypeFilterFlow(
    private val upstream: Flow<CaptionSettingViewModel.Action>
) : Flow<CaptionSettingViewModel.Action.SetCaptionEdgeType> {

    override suspend fun collect(
        collector: FlowCollector<CaptionSettingViewModel.Action.SetCaptionEdgeType>
    ) {
        // Each collect call builds its own filtering collector, so no two collectors share one.
        upstream.collect(EdgeTypeFilterCollector(collector))
    }
}
