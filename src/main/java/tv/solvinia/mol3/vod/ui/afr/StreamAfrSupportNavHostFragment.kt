/*
 * Answers the playback Surface, frame-rate and AfrIcon queries on behalf of its child fragments by
 * forwarding each one to the first child that implements StreamAfrSupport. Every query walks
 * childFragmentManager.fragments in order and returns at the first match. With no match, the
 * surface and icon come back null and the frame rate comes back 0.0.
 */
package tv.solvinia.mol3.vod.ui.afr

import android.view.Surface

import androidx.navigation.fragment.NavHostFragment

import tv.solvinia.mol3.afr.AfrIcon
import tv.solvinia.mol3.afr.FrameRateGetter
import tv.solvinia.mol3.afr.IAfrFragment

class StreamAfrSupportNavHostFragment : NavHostFragment(),
    IAfrFragment,
    FrameRateGetter {

    fun getPlaybackSurface(): Surface? {
        childFragmentManager.fragments.forEach {
            if (it is StreamAfrSupport) {
                return it.getPlaybackSurface()
            }
        }

        return null
    }

    override fun getAfrIcon(): AfrIcon? {
        childFragmentManager.fragments.forEach {
            if (it is StreamAfrSupport) {
                return it.getAfrIcon()
            }
        }

        return null
    }

    override fun getFrameRate(): Double {
        childFragmentManager.fragments.forEach {
            if (it is StreamAfrSupport) {
                return it.getFrameRate()
            }
        }

        return 0.0
    }
}
