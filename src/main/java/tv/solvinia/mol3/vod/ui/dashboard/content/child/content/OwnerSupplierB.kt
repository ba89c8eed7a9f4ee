/*
 * Exposes a ViewModelStoreOwner producer as a function object that calls the producer anew on each
 * invocation.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import androidx.lifecycle.ViewModelStoreOwner

class OwnerSupplierB(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
