package tv.solvinia.mol3.vod.ui.quality

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Base class for lazy delegate producers of owner
 */
open class QualityFragmentOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : (() -> ViewModelStoreOwner) {

    /**
     * The producer runs on every call; the owner is not cached here.
     */
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
