/*
 * A flow that narrows its upstream to FrameRate values by wrapping each collector in a
 * FrameRateCollector.
 */
package tv.solvinia.mol3.vod.ui.playback

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FrameRateFlow(
    private val upstream: Flow<Any?>,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(FrameRateCollector<Any?>(collector))
    }
}
