package tv.solvinia.mol3.vod.ui.dashboard.content.child.overview

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * A producer for factories.
 * Uses the owner's default factory, or the fragment's one if the owner has none.
 */
@PublishedApi
internal class ViewModelFactoryProducer @PublishedApi internal constructor(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    /**
     * Reading the owner resolves the lazy delegate. An owner without
     * HasDefaultViewModelProviderFactory falls back to the fragment's default factory.
     */
    public override operator fun invoke(): ViewModelProvider.Factory =
        (ownerDelegate.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
}
