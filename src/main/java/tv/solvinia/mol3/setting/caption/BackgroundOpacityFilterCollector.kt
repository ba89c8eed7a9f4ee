/*
 * Sits between an upstream flow and a downstream collector, passing on background-opacity actions
 * in arrival order and discarding every other value.
 */
package tv.solvinia.mol3.setting.caption

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel.Action.SetCaptionBackgroundOpacity

/** Forwards only [SetCaptionBackgroundOpacity] values downstream. */
internal class BackgroundOpacityFilterCollector<T>(private val collector: FlowCollector<T?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A null value fails this check, so it is dropped as well.
        if (value is SetCaptionBackgroundOpacity)
            collector.emit(value as T)
    }
}
