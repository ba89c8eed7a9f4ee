/*
 * Returns the ViewModelStore of the owner held in a Lazy, which resolves the owner on this call if
 * it has not been resolved yet.
 */
package tv.solvinia.mol3.universalsearch.ui.status

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy

/**
 * Supplies the [ViewModelStore] of the lazily resolved owner.
 */
class UsStatusBarFragmentViewModelsStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
