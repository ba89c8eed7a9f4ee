/*
 * Cleanup run from awaitClose once the configuration channel closes: it clears the delegate's
 * running job and removes the producer's listener.
 */
package tv.solvinia.stream.repository.delegate.stalker

import tv.solvinia.stream.repository.delegate.stalker.callback.StalkerCategoryConfigCallback

internal class StalkerConfigurationUnregister(
    private val delegate: StalkerPolicyDelegate,
    private val listener: StalkerCategoryConfigCallback,
) : () -> Unit {

    override fun invoke() {
        delegate.runningJob = null
        delegate.callback.unregisterListener(listener)
    }
}
