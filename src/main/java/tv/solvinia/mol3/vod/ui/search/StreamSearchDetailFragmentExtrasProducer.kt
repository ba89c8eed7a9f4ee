/*
 * Resolves the CreationExtras for a ViewModel request in three tiers: the caller's producer, then
 * the owner's default extras, then CreationExtras.Empty, so the result is never null.
 */
package tv.solvinia.mol3.vod.ui.search

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

private class StreamSearchDetailFragmentExtrasProducer internal constructor(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        var returnValue: CreationExtras?

        if (extrasProducer != null) {
            // A non-null result here returns at once, and the lazy owner is never resolved.
            returnValue = extrasProducer()

            if (returnValue != null) {
                return returnValue
            }
        }

        // Otherwise use the owner's default extras, if the owner provides any.
        val owner = ownerDelegate.value
        // Owners without HasDefaultViewModelProviderFactory offer no extras.
        if (owner is HasDefaultViewModelProviderFactory) {
            returnValue = owner.defaultViewModelCreationExtras
        } else {
            returnValue = null
        }

        // Never returns null: Empty is the last resort.
        if (returnValue == null) {
            returnValue = CreationExtras.Empty
        }

        return returnValue
    }
}
