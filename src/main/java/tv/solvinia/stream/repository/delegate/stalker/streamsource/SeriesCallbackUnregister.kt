/*
 * Unregisters the captured listener from the source's callback each time it is invoked, packaged
 * as a no-argument function value.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import tv.solvinia.stream.repository.delegate.stalker.callback.StalkerTvCallback

internal class SeriesCallbackUnregister(
    private val source: StalkerTvStreamSource,
    private val listener: StalkerTvCallback
) : () -> Unit {

    override fun invoke() {
        source.callback.unregisterListener(listener)
    }
}
