/*
 * Wraps an owner-producing function and calls it again on each invoke, returning whichever owner
 * it yields.
 */
package tv.solvinia.mol3.vod.ui.search

import androidx.lifecycle.ViewModelStoreOwner

private class StreamSearchDetailFragmentOwnerProducer internal constructor(
    private val ownerProducer: Function0<ViewModelStoreOwner>
) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
