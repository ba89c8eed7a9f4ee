/*
 * When invoked, removes the one stored search listener from the delegate's callback. It holds no
 * other state.
 */
package tv.solvinia.stream.repository.delegate.stalker

import tv.solvinia.stream.repository.delegate.stalker.callback.StalkerSearchCallback

internal class StalkerSearchListenerUnregister(
    private val delegate: StalkerPolicyDelegate,
    private val listener: StalkerSearchCallback
) : () -> Unit {

    override fun invoke() {
        delegate.callback.unregisterListener(listener)
    }
}
