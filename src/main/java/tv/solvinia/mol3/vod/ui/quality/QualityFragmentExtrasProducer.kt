/*
 * Supplies CreationExtras for a lazily built view model, preferring the given producer and
 * otherwise using the lazily resolved owner's default extras.
 */
package tv.solvinia.mol3.vod.ui.quality

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Class for lazy delegate producers of [CreationExtras].
 */
open class QualityFragmentExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : (() -> CreationExtras) {

    override fun invoke(): CreationExtras {
        // The owner delegate is resolved only when no extrasProducer was given.
        return extrasProducer?.invoke()
            ?: ownerDelegate.value.let { owner ->
                if (owner is HasDefaultViewModelProviderFactory) {
                    owner.defaultViewModelCreationExtras
                } else {
                    // Owners without a default factory give no extras.
                    CreationExtras.Empty
                }
            }
    }
}
