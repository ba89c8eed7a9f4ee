/*
 * Wraps an owner-supplying lambda as a function object; each invoke calls that lambda again and
 * caches nothing.
 */
package tv.solvinia.mol3.universalsearch.ui.status

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Supplies the [ViewModelStoreOwner] produced by [ownerProducer].
 */
class UsStatusBarFragmentViewModelsOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
