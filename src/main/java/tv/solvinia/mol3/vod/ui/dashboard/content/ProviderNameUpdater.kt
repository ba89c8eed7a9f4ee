/*
 * Refreshes the dashboard's provider label, icon and frame from one ProviderNameSource snapshot.
 * The category state decides the label text and whether the provider shows. The label and icon are
 * written only when they differ from the views' current values. The frame follows the browse
 * screen alone.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import android.view.View

import tv.solvinia.mol3.databinding.FragmentDashboardContentHostBinding
import tv.solvinia.mol3.vod.core.viewmodel.FlexibleBrowseHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

internal class ProviderNameUpdater(
    private val fragment: DashboardContentHostFragment,
    private val binding: FragmentDashboardContentHostBinding
) : suspend (DashboardContentHostFragment.ProviderNameSource) -> Unit {

    override suspend fun invoke(source: DashboardContentHostFragment.ProviderNameSource) {
        // Any category state not matched below keeps these defaults, which clear the label and
        // hide the icon.
        var showProvider = false
        var providerNameText = ""
        when (val categoryState = source.categorySelection.categoryState) {
            is DashboardHostViewModel.CategoryState.Payload -> {
                providerNameText = categoryState.payload.category.serverName ?: ""
                showProvider = true
            }

            // Favorites and history show the server of the selected stream
            is DashboardHostViewModel.CategoryState.Custom.Favorite,
            DashboardHostViewModel.CategoryState.Custom.History -> {
                // Finds the server whose id matches the selected stream's server id. With servers
                // 1 and 2 and a selection on 2, server 2's name shows; with no match the defaults
                // stay.
                source.servers
                    .firstOrNull { it.server.identifier.serverId == source.streamSelection.selection.identifier.serverId }
                    ?.let {
                        providerNameText = it.server.serverName ?: ""
                        showProvider = true
                    }
            }

            is DashboardHostViewModel.CategoryState.Custom.Recent -> {
                providerNameText =
                    fragment.resources.getString(DashboardHostViewModel.ServerState.Custom.MyGroup.titleResId)
                showProvider = true
            }

            else -> Unit
        }

        // Compares before assigning, so an unchanged snapshot leaves the view untouched.
        if (binding.dashboardProviderName.text != providerNameText) {
            binding.dashboardProviderName.text = providerNameText
        }

        if (binding.dashboardProviderName.isSelected != showProvider) {
            binding.dashboardProviderName.isSelected = showProvider
        }

        if ((binding.dashboardProviderIcon.visibility == View.VISIBLE) != showProvider) {
            binding.dashboardProviderIcon.visibility = if (showProvider) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        // Set on every call, whatever the category; only the Content browse screen shows the
        // frame.
        binding.dashboardProviderFrame.visibility = when (source.screen) {
            is FlexibleBrowseHostViewModel.BrowseScreen.Content -> View.VISIBLE
            else -> View.GONE
        }
    }
}
