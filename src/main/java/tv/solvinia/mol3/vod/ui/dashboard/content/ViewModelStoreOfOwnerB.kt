/*
 * Returns the lazily resolved owner's ViewModelStore, initializing the owner lazy on first
 * invocation.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOfOwnerB(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
