/*
 * Supplies the CreationExtras used to build a ViewModel. An explicit producer wins. Otherwise it
 * uses the owner's default extras, or an empty set when the owner has no default factory.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasOfOwnerA(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        // The owner lazy is read only on this fallback path, so it is never forced when a producer
        // is given.
        return extrasProducer?.invoke()
            ?: ownerDelegate.value.let { owner ->
                if (owner is HasDefaultViewModelProviderFactory) {
                    owner.defaultViewModelCreationExtras
                } else {
                    CreationExtras.Empty
                }
            }
    }
}
