/*
 * Wraps an owner-producing lambda as a function object whose result is exactly that lambda's
 * result.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.overview

import androidx.lifecycle.ViewModelStoreOwner

/**
 * A producer for ViewModelStoreOwner instances, delegating to [ownerProducer].
 */
@PublishedApi
internal class ViewModelOwnerProducerAlt @PublishedApi internal constructor(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    /**
     * Each invocation calls ownerProducer again, with no caching.
     */
    public override operator fun invoke(): ViewModelStoreOwner = ownerProducer()
}
