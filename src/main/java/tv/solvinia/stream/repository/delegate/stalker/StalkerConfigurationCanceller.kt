/*
 * Adapts a StreamException into a plain callback that cancels the configuration producer scope,
 * with the exception as the cancellation cause.
 */
package tv.solvinia.stream.repository.delegate.stalker

import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope

import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.repository.delegate.PolicyDelegate

internal class StalkerConfigurationCanceller(
    private val scope: ProducerScope<PolicyDelegate.Configuration>,
) : (StreamException) -> Unit {

    override fun invoke(exception: StreamException) {
        scope.cancel(exception)
    }
}
