/*
 * Cancels a URL flow's producer scope with the reported stream error, ending the flow and letting
 * its awaitClose cleanup run.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope

import tv.solvinia.stream.exception.StreamException

internal class PlaybackErrorCanceller(
    private val scope: ProducerScope<String>,
) : (StreamException) -> Unit {
    override fun invoke(throwable: StreamException) {
        scope.cancel(throwable)
    }
}
