/*
 * Wraps an owner-supplying lambda as a function object and calls it on each invoke.
 */
package tv.solvinia.mol3.vod.ui.search

import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
