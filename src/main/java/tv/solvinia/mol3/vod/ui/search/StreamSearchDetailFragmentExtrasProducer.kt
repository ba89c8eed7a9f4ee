package tv.solvinia.mol3.vod.ui.search

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

private class StreamSearchDetailFragmentExtrasProducer internal constructor(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val creationExtras: Function0<CreationExtras?>? = extrasProducer

        var returnValue: CreationExtras?

        if (creationExtras != null) {
            returnValue = creationExtras()

            if (returnValue != null) {
                return returnValue
            }
        }

        // Otherwise use the owner's default extras, if the owner provides any.
        val ownerProducer = ownerDelegate.value
        if (ownerProducer is HasDefaultViewModelProviderFactory) {
            returnValue = ownerProducer.defaultViewModelCreationExtras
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
