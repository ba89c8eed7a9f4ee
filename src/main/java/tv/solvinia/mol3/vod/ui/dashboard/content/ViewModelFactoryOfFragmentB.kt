/*
 * Chooses the ViewModelProvider.Factory. It takes the lazily resolved owner's default factory when
 * the owner provides one, and otherwise the fragment's default factory.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelFactoryOfFragmentB(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        // The first read of value initializes the lazy owner, and every later invoke sees that
        // same owner.
        val owner = ownerDelegate.value

        return if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelProviderFactory
        } else {
            fragment.defaultViewModelProviderFactory
        }
    }
}
