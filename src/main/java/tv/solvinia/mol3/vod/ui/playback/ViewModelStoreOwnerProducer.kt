/*
 * A function object that delegates to the wrapped owner producer and calls it again on every
 * invocation, with no caching.
 */
package tv.solvinia.mol3.vod.ui.playback

import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelStoreOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer.invoke()
    }
}
