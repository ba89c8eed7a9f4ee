/*
 * Supplies the ViewModelProvider.Factory for a lazily resolved owner, using the given fragment's
 * default factory when the owner offers none.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class FactoryA(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    // Owner's default factory, falling back to the fragment's default factory
    override fun invoke(): ViewModelProvider.Factory {
        // Reading ownerDelegate.value initializes the lazy owner on the first call, and later
        // calls reuse that same owner.
        val owner: ViewModelStoreOwner = ownerDelegate.value
        // The as? cast gives null for owners without a default factory, which sends the call on to
        // the fragment.
        val factory = owner as? HasDefaultViewModelProviderFactory
        return factory?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
    }
}
