/*
 * Plugs the TV module into the universal-search result screen, handing the base fragment a
 * TvModuleViewModel owned by an ancestor fragment rather than by this one, so any fragment asking
 * that same owner for this type gets the same instance.
 */
package tv.solvinia.mol3.universalsearch.ui.result.stream

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import tv.solvinia.mol3.universalsearch.model.Module
import tv.solvinia.mol3.universalsearch.ui.result.UsResultFragment
import tv.solvinia.mol3.universalsearch.ui.result.core.UsModuleViewModel

class TvModuleFragment : StreamModuleFragment() {
    override val module: Module
        get() = Module.TV

    // Scoped to the closest UsResultFragment ancestor, or the topmost parent if there is none.
    private val tvViewModel: TvModuleViewModel by viewModels(ownerProducer = {
        var parent: Fragment? = parentFragment
        while (parent !is UsResultFragment && parent != null) {
            val upParent: Fragment = parent.parentFragment ?: return@viewModels parent
            if (upParent is UsResultFragment) return@viewModels upParent
            parent = upParent
        }
        parent ?: error("host owner must not be null")
    })

    override val childViewModel: UsModuleViewModel
        get() = tvViewModel
}
