package tv.solvinia.mol3.universalsearch

import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment

/**
 * Base of the universal search screens. The host activity and fragment pass back presses down to
 * these children; returning true means the press was consumed.
 */
abstract class UsChildFragment : Fragment() {

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onInitializeFocus()
    }

    abstract fun onInitializeFocus()

    abstract fun getPrimaryFocusViewId(): Int

    open fun onBackPressed(): Boolean = false
}
