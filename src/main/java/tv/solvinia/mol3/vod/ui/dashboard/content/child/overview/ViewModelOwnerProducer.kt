/*
 * Wraps an owner-producing lambda as a function object that returns whatever that lambda returns.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.overview

import androidx.lifecycle.ViewModelStoreOwner

/**
 * A producer for ViewModelStoreOwner instances, delegating to [ownerProducer].
 */
@PublishedApi
internal class ViewModelOwnerProducer @PublishedApi internal constructor(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    /**
     * Calls ownerProducer on every invocation; nothing is cached here.
     */
    public override operator fun invoke(): ViewModelStoreOwner = ownerProducer()
}
