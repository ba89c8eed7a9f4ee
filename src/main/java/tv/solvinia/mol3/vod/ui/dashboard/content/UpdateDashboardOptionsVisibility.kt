/*
 * Hides the dashboard option row with a fade when the content screen is not showing. Otherwise it
 * selects the first option, waits, and then fades the row in.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import kotlinx.coroutines.delay

import tv.solvinia.mol3.databinding.FragmentDashboardContentHostBinding
import tv.solvinia.mol3.vod.core.fadeIn
import tv.solvinia.mol3.vod.core.fadeOut

internal suspend fun DashboardContentHostFragment.updateDashboardOptionsVisibility(
    isContentScreen: Boolean,
    binding: FragmentDashboardContentHostBinding,
    fragment: DashboardContentHostFragment,
) {
    if (!isContentScreen) {
        binding.dashboardOptions.fadeOut()
    } else {
        // Focus resets to the first option before the row becomes visible again.
        binding.dashboardOptions.setSelectedPosition(0)
        // Shows the options only after a medium animation delay.
        delay(fragment.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
        binding.dashboardOptions.fadeIn()
    }
}
