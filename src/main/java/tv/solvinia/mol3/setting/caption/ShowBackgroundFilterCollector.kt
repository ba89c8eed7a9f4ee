/*
 * Sits between an upstream flow and a downstream collector, passing on show-background actions in
 * arrival order and discarding every other value.
 */
package tv.solvinia.mol3.setting.caption

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel.Action.SetCaptionShowBackground

/** Forwards only [SetCaptionShowBackground] values downstream. */
internal class ShowBackgroundFilterCollector<T>(private val collector: FlowCollector<T?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A null value fails this check, so it is dropped as well.
        if (value is SetCaptionShowBackground)
            collector.emit(value as T)
    }
}
