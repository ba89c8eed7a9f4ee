/*
 * Close handler for a quality flow that removes its listener from the source's callback registry
 * once the channel has closed.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import tv.solvinia.stream.repository.delegate.stalker.callback.StalkerMultiSeriesQualityCallback

internal class QualityCallbackUnregister(
    private val source: StalkerMultiSeriesStreamSource,
    private val callback: StalkerMultiSeriesQualityCallback
) : () -> Unit {
    override fun invoke() {
        source.callback.unregisterListener(callback)
    }
}
