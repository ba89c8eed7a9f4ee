/*
 * Wraps a collector so that it receives only edge-color actions from an untyped upstream.
 */
package tv.solvinia.mol3.setting.caption

import kotlinx.coroutines.flow.FlowCollector

internal class EdgeColorFilterCollector<T>(
    private val collector: FlowCollector<CaptionSettingViewModel.Action.SetCaptionEdgeColor>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Every other value is dropped, and the smart cast narrows the value for the wrapped
        // collector.
        if (value is CaptionSettingViewModel.Action.SetCaptionEdgeColor) {
            collector.emit(value)
        }
    }
}
