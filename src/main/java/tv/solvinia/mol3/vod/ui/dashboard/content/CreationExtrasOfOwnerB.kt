/*
 * Supplies the CreationExtras used to build a ViewModel. A given producer takes priority.
 * Otherwise it uses the owner's default extras, or CreationExtras.Empty when the owner has no
 * default factory.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasOfOwnerB(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        // The lazy owner is read only after the producer turns out to be null, so a supplied
        // producer leaves it unforced.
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
