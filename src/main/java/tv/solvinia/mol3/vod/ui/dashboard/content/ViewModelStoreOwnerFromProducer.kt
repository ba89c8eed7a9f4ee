/*
 * Adapts an owner-producing function to a function type, calling the producer again on each invoke
 * without caching the result.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerFromProducer(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
