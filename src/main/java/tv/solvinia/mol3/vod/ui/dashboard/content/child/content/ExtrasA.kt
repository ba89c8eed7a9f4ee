/*
 * Supplies the CreationExtras for a lazily created view model, choosing among a caller-given
 * producer, the owner's own defaults and an empty set.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ExtrasA(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    // Producer first, then the owner's default extras, then empty extras
    override fun invoke(): CreationExtras {
        // When a producer is set, its result returns here before ownerDelegate is read, so the
        // lazy owner is only initialized on the fallback path.
        extrasProducer?.invoke()?.let { return it }
        val owner: ViewModelStoreOwner = ownerDelegate.value
        // The as? cast gives null for owners that lack default extras, which leads to
        // CreationExtras.Empty.
        val factory = owner as? HasDefaultViewModelProviderFactory
        return factory?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
