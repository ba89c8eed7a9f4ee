/*
 * Turns an untyped producer into a ViewModelStoreOwner producer by casting each result, so a null
 * or non-owner result throws.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelOwnerProducer(private val ownerProducer: () -> Any?) :
    () -> ViewModelStoreOwner {

    @Suppress("USELESS_CAST")
    override fun invoke(): ViewModelStoreOwner = ownerProducer() as ViewModelStoreOwner
}
