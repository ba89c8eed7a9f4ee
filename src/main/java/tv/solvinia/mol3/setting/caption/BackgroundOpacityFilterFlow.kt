/*
 * Wraps an untyped flow so that collecting it yields only background-opacity actions. Each collect
 * call subscribes upstream anew through a fresh filtering collector.
 */
package tv.solvinia.mol3.setting.caption

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel.Action.SetCaptionBackgroundOpacity

internal class BackgroundOpacityFilterFlow(private val flow: Flow<Any?>) : Flow<SetCaptionBackgroundOpacity?> {
    override suspend fun collect(collector: FlowCollector<SetCaptionBackgroundOpacity?>) {
        flow.collect(BackgroundOpacityFilterCollector(collector))
    }
}
