/*
 * Returns the ViewModelStore of the lazily resolved owner, and the first invocation forces the
 * Lazy to initialise.
 */
package tv.solvinia.mol3.vod.ui.playback

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelStoreProducer(private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
