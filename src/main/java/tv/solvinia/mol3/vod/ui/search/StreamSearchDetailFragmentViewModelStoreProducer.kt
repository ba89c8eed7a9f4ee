/*
 * Supplies the ViewModelStore of a lazily resolved owner, resolving the owner on the first invoke
 * and reusing it afterwards.
 */
package tv.solvinia.mol3.vod.ui.search

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class StreamSearchDetailFragmentViewModelStoreProducer internal constructor(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
