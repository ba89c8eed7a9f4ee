/*
 * Adapts an owner-producing lambda to a function type, calling it again on every invoke with no
 * caching.
 */
package tv.solvinia.mol3.universalsearch.ui.prepare

import androidx.lifecycle.ViewModelStoreOwner

// ViewModel Owner 생성자
class ViewModelOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
