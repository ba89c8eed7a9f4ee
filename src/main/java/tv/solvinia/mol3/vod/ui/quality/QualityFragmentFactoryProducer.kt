/*
 * Chooses the ViewModelProvider.Factory for a lazily built view model: the owner's default factory
 * when it has one, otherwise the fragment's own default factory.
 */
package tv.solvinia.mol3.vod.ui.quality

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Base class for lazy delegate producers of Factory.
 */
open class QualityFragmentFactoryProducer(
    private val fragment:Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : (() -> ViewModelProvider.Factory) {

    override fun invoke(): ViewModelProvider.Factory {
        return ownerDelegate.value.let { owner ->
            if (owner is HasDefaultViewModelProviderFactory) {
                owner.defaultViewModelProviderFactory
            } else {
                // Reached for owners without a default factory, so a factory is still returned.
                fragment.defaultViewModelProviderFactory
            }
        }
    }
}
