package tv.solvinia.mol3.vod.ui.search

import android.view.View
import tv.solvinia.mol3.databinding.FragmentDashboardRowBinding

private fun StreamSearchDetailFragment.updateMoreNotification(
    binding: FragmentDashboardRowBinding,
    visible: Boolean
) {
    // GONE, not INVISIBLE, so the hidden notification takes no layout space.
    binding.moreNotification.visibility = if (visible) View.VISIBLE else View.GONE
    // Shift the rows down while the notification is shown
    setAlignment(if (visible) 38 else 0)
}
