/*
 * Wraps an untyped flow so that collecting it yields only background-color actions. Each collect
 * call subscribes upstream anew through a fresh filtering collector.
 */
package tv.solvinia.mol3.setting.caption

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel.Action.SetCaptionBackgroundColor

internal class BackgroundColorFilterFlow(private val flow: Flow<Any?>) : Flow<SetCaptionBackgroundColor?> {
    override suspend fun collect(collector: FlowCollector<SetCaptionBackgroundColor?>) {
        flow.collect(BackgroundColorFilterCollector(collector))
    }
}
