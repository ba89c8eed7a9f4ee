/*
 * Wraps an untyped flow so that collecting it yields only show-background actions. Each collect
 * call subscribes upstream anew through a fresh filtering collector.
 */
package tv.solvinia.mol3.setting.caption

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel.Action.SetCaptionShowBackground

internal class ShowBackgroundFilterFlow(private val flow: Flow<Any?>) : Flow<SetCaptionShowBackground?> {
    override suspend fun collect(collector: FlowCollector<SetCaptionShowBackground?>) {
        flow.collect(ShowBackgroundFilterCollector(collector))
    }
}
