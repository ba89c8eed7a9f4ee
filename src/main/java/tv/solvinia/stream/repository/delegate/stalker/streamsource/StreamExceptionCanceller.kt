/*
 * Lets a StreamException end a String-producing channel flow by cancelling its producer scope with
 * that exception as the cause.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import tv.solvinia.stream.exception.StreamException

internal class StreamExceptionCanceller(
    private val producerScope: ProducerScope<String>
) : (StreamException) -> Unit {
    override fun invoke(exception: StreamException) {
        producerScope.cancel(exception)
    }
}
