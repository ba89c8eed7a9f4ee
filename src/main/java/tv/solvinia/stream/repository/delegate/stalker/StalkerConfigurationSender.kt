/*
 * Adapts the producer scope into a callback that offers each configuration to the channel with
 * trySend, without suspending the caller.
 */
package tv.solvinia.stream.repository.delegate.stalker

import kotlinx.coroutines.channels.ProducerScope

import tv.solvinia.stream.repository.delegate.PolicyDelegate

internal class StalkerConfigurationSender(
    private val scope: ProducerScope<PolicyDelegate.Configuration>,
) : (PolicyDelegate.Configuration) -> Unit {

    override fun invoke(configuration: PolicyDelegate.Configuration) {
        scope.trySend(configuration)
    }
}
