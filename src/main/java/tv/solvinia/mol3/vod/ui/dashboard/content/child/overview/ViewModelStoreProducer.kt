package tv.solvinia.mol3.vod.ui.dashboard.content.child.overview

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * A producer for ViewModelStore instances, taken from the lazily resolved owner.
 */
@PublishedApi
internal class ViewModelStoreProducer @PublishedApi internal constructor(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    /**
     * The first call resolves the lazy owner. Later calls reuse that same owner's store.
     */
    public override operator fun invoke(): ViewModelStore =
        ownerDelegate.value.viewModelStore
}
