/*
 * Error path of a quality flow: cancels the producer scope with the StreamException, ending the
 * flow so QualityProducer's awaitClose unregisters the listener.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope

import tv.solvinia.molprovider.module.model.vod.StkVodQuality
import tv.solvinia.stream.exception.StreamException

internal class QualityErrorCanceller(
    private val scope: ProducerScope<List<StkVodQuality>>,
) : (StreamException) -> Unit {
    override fun invoke(throwable: StreamException) {
        scope.cancel(throwable)
    }
}
