/*
 * Movie result fragment. It reports Module.MOVIE and gets its view model from the nearest
 * UsResultFragment ancestor instead of from itself.
 */
package tv.solvinia.mol3.universalsearch.ui.result.stream

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import tv.solvinia.mol3.universalsearch.model.Module
import tv.solvinia.mol3.universalsearch.ui.result.UsResultFragment
import tv.solvinia.mol3.universalsearch.ui.result.core.UsModuleViewModel

class MovieModuleFragment : StreamModuleFragment() {
    // The view model is shared with the enclosing UsResultFragment (or the topmost parent if none).
    override val childViewModel: UsModuleViewModel by viewModels<MovieModuleViewModel>(
        ownerProducer = {
            var host: Fragment? = parentFragment
            while (host !is UsResultFragment) {
                // The break ends the walk at the last non-null ancestor. If parentFragment was
                // null from the start, host stays null and the throw below runs.
                host = host?.parentFragment ?: break
            }
            host ?: throw IllegalStateException("host owner must not be null")
        }
    )

    override val module: Module
        get() = Module.MOVIE
}
