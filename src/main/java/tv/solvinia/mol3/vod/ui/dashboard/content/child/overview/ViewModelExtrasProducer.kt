package tv.solvinia.mol3.vod.ui.dashboard.content.child.overview

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * A producer for creation extras.
 * Falls back to the owner's default extras, then to [CreationExtras.Empty].
 */
@PublishedApi
internal class ViewModelExtrasProducer @PublishedApi internal constructor(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    /**
     * Explicit extras win. The owner's default extras are used only if it implements
     * HasDefaultViewModelProviderFactory, otherwise Empty.
     */
    public override operator fun invoke(): CreationExtras =
        extrasProducer?.invoke()
            ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
}
