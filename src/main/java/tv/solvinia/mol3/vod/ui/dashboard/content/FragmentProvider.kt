/*
 * Wraps one fixed Fragment as a function that returns that same instance on every call.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import androidx.fragment.app.Fragment

class FragmentProvider(
    private val fragment: Fragment,
) : () -> Fragment {

    override fun invoke(): Fragment = fragment
}
