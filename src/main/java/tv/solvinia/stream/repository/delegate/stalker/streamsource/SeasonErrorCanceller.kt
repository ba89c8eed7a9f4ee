/*
 * Error path of a season-count flow: cancels its Int producer scope with the reported
 * StreamException, ending the flow.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope

import tv.solvinia.stream.exception.StreamException

internal class SeasonErrorCanceller(
    private val scope: ProducerScope<Int>,
) : (StreamException) -> Unit {
    override fun invoke(throwable: StreamException) {
        scope.cancel(throwable)
    }
}
