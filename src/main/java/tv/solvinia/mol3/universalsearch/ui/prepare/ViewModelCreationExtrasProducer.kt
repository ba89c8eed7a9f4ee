/*
 * Supplies creation extras to a view model factory, picking the first source available.
 */
package tv.solvinia.mol3.universalsearch.ui.prepare

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

// ViewModel 생성 extras 생성자
class ViewModelCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // Order: a given extras producer wins outright and the lazy owner is never touched;
        // otherwise the owner's default extras are used if it implements
        // HasDefaultViewModelProviderFactory; otherwise Empty.
        return extrasProducer?.invoke()
            ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
