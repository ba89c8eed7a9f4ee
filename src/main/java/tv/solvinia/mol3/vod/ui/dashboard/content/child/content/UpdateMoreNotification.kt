/*
 * Toggles the fragment's more notification view.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import androidx.core.view.isVisible

internal suspend fun updateMoreNotification(
    fragment: DashboardContentFragment,
    visible: Boolean
) {
    // Setting isVisible to false applies GONE, so the hidden view takes up no space.
    fragment.binding.moreNotification.isVisible = visible
}
