/*
 * Presents an action flow as a flow of text-color actions only, by routing each collection through
 * TextColorFilterCollector.
 */
package tv.solvinia.mol3.setting.caption

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class TextColorFilterFlow(
    private val upstream: Flow<CaptionSettingViewModel.Action>
) : Flow<CaptionSettingViewModel.Action.SetCaptionTextColor> {

    override suspend fun collect(
        collector: FlowCollector<CaptionSettingViewModel.Action.SetCaptionTextColor>
    ) {
        // Each collect call builds its own filtering collector, so no two collectors share one.
        upstream.collect(TextColorFilterCollector(collector))
    }
}
