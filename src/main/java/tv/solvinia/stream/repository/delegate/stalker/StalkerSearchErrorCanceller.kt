/*
 * Turns a StreamException into cancellation of the wrapped producer scope, so a failed search ends
 * that list stream.
 */
package tv.solvinia.stream.repository.delegate.stalker

import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.exception.StreamException

internal class StalkerSearchErrorCanceller(
    private val producer: ProducerScope<List<VodContentEntity>>
) : (StreamException) -> Unit {

    override fun invoke(e: StreamException) {
        // The exception is handed over as the cancellation cause.
        producer.cancel(e)
    }
}
