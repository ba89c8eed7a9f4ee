/*
 * A collector that passes only AfrState.FrameRate values downstream and silently drops every other
 * emission.
 */
package tv.solvinia.mol3.vod.ui.playback

import kotlinx.coroutines.flow.FlowCollector

class FrameRateCollector<T>(
    private val downstream: FlowCollector<Any?>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value is PlaybackViewModel.AfrState.FrameRate) {
            downstream.emit(value)
        }
    }
}
