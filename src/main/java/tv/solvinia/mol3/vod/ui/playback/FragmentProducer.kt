/*
 * A function object that always returns the fragment it was constructed with.
 */
package tv.solvinia.mol3.vod.ui.playback

import androidx.fragment.app.Fragment

private class FragmentProducer(val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
