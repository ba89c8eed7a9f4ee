/*
 * Supplies the ViewModelStore of a lazily resolved owner, initializing that owner on the first
 * call and reusing it afterwards.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class StoreOfOwnerC(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
