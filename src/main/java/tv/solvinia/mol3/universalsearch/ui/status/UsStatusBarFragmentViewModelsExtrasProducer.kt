/*
 * Resolves the creation extras for a lazily created ViewModel: a caller-given producer wins, then
 * the owner's default extras, then CreationExtras.Empty.
 */
package tv.solvinia.mol3.universalsearch.ui.status

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import kotlin.Lazy

/**
 * Supplies the [CreationExtras] from [extrasProducer], falling back to the owner's defaults
 * and finally to [CreationExtras.Empty].
 */
class UsStatusBarFragmentViewModelsExtrasProducer(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        // A null producer or a null result falls through, and only then is the owner Lazy read.
        extrasProducer?.invoke()?.let { return it }
        val owner = ownerDelegate.value
        val factory = owner as? HasDefaultViewModelProviderFactory
        return factory?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
