/*
 * Close handler for a season flow: unregisters its StalkerMultiSeasonCallback from the source when
 * the channel closes.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import tv.solvinia.stream.repository.delegate.stalker.callback.StalkerMultiSeasonCallback

internal class SeasonCallbackUnregister(
    private val source: StalkerMultiSeriesStreamSource,
    private val callback: StalkerMultiSeasonCallback
) : () -> Unit {
    override fun invoke() {
        source.callback.unregisterListener(callback)
    }
}
