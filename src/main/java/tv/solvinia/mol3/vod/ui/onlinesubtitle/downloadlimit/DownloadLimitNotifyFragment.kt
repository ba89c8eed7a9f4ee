/*
 * Shows a notice screen inflated from a view binding with one positive button, which calls
 * setAlive(false) when clicked.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.downloadlimit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import dagger.hilt.android.AndroidEntryPoint
import tv.solvinia.mol3.databinding.FragmentDowloadLimtNotifyBinding
import tv.solvinia.mol3.real.R

@AndroidEntryPoint
class DownloadLimitNotifyFragment : Hilt_DownloadLimitNotifyFragment() {
    override val name = "DownloadLimitNotifyFragment"
    override val primaryFocusedViewId = R.id.positive

    /**
     * Passing false for attachToParent leaves attaching to the fragment framework, which adds the
     * returned root to container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = FragmentDowloadLimtNotifyBinding.inflate(inflater, container, false).apply {
        positive.setOnClickListener { setAlive(false) }
    }.root
}
