/*
 * Shows a horizontal row of option buttons for one stream type, built from a list of UiOption
 * values. Each row is bound to the option at its position; the icon comes from the option and the
 * title from its variant. Search uses a title resource, while Filter and Sort titles are built
 * from their current payloads. A click on a row passes the adapter's stream type and that row's
 * option to the callback.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.overview

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import tv.solvinia.mol3.common.view.FoldButton
import tv.solvinia.mol3.databinding.PresenterDashboardOverviewOptionBinding
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.model.Option

class DashboardOverviewOptionHorizontalAdapter(
    private val streamType: StreamType,
    uiOptions: List<DashboardHostViewModel.UiOption>,
    private val onOptionClicked: (StreamType, DashboardHostViewModel.UiOption) -> Unit,
) : RecyclerView.Adapter<DashboardOverviewOptionHorizontalAdapter.ViewHolder>() {

    private var uiOptions: List<DashboardHostViewModel.UiOption> = uiOptions

    /**
     * Only swaps the list reference; rows read the new list on their next bind and getItemCount
     * reports its size.
     */
    fun setUiOptions(uiOptions: List<DashboardHostViewModel.UiOption>) {
        this.uiOptions = uiOptions
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            streamType = streamType,
            binding = PresenterDashboardOverviewOptionBinding
                .inflate(LayoutInflater.from(parent.context), parent, false),
            onOptionClicked = onOptionClicked,
        )
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // The position indexes the current list directly, so it must be below uiOptions.size.
        viewHolder.bind(uiOption = uiOptions[position])
    }

    override fun getItemCount(): Int {
        return uiOptions.size
    }

    class ViewHolder(
        private val streamType: StreamType,
        private val binding: PresenterDashboardOverviewOptionBinding,
        private val onOptionClicked: (StreamType, DashboardHostViewModel.UiOption) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(uiOption: DashboardHostViewModel.UiOption) {
            // The listener is set again on every bind so that a recycled holder reports the option
            // it shows now, not one from an earlier bind.
            binding.root.setOnClickListener {
                onOptionClicked(this.streamType, uiOption)
            }
            // Every variant gets its icon here; only the title differs by variant below.
            binding.dashboardOverviewOption.setIconRes(uiOption.icon)
            when (uiOption) {
                is DashboardHostViewModel.UiOption.Search -> {
                    binding.dashboardOverviewOption.setTitleRes(uiOption.title)
                }
                is DashboardHostViewModel.UiOption.Filter -> {
                    binding.dashboardOverviewOption
                        .setTitle(buildFilterDisplayName(binding.root.resources, uiOption))
                }
                is DashboardHostViewModel.UiOption.Sort -> {
                    binding.dashboardOverviewOption
                        .setTitle(buildSortDisplayName(binding.root.resources, uiOption))
                }
            }
        }

        /**
         * Joins the filterName of the genre, year, letter and hd payloads, in that order, skipping
         * payloads that are EMPTY or default. For example, genre "Drama" and letter "A" with the
         * other two default give "Drama, A".
         */
        private fun buildFilterDisplayName(
            resources: Resources,
            filter: DashboardHostViewModel.UiOption.Filter
        ): String {
            val displayName = StringBuilder()
            for (payload in listOf(filter.genre, filter.year, filter.letter, filter.hd)) {
                if (payload != Option.Filter.Payload.EMPTY && !payload.isDefault) {
                    // The separator goes only before the second and later names, so no leading
                    // comma appears.
                    if (displayName.isNotEmpty()) {
                        displayName.append(", ")
                    }
                    displayName.append(payload.filterName)
                }
            }
            // When every payload is skipped, the filter's own title resource is shown instead of
            // an empty label.
            if (displayName.isEmpty()) {
                displayName.append(resources.getString(filter.title))
            }
            return displayName.toString()
        }

        /**
         * An Unset sort, or a sort with no resource id and an empty displayName, yields an empty
         * title.
         */
        private fun buildSortDisplayName(
            resources: Resources,
            sort: DashboardHostViewModel.UiOption.Sort
        ): String {
            val displayName = StringBuilder()
            if (sort.sort != Option.Sort.Unset) {
                val plainSort =
                    if (sort.sort.resource.displayNameResId != -1) {
                        resources.getString(sort.sort.resource.displayNameResId)
                    } else if (sort.sort.resource.displayName.isNotEmpty()) {
                        sort.sort.resource.displayName
                    } else {
                        ""
                    }

                if (plainSort.isNotEmpty()) {
                    displayName.append(plainSort)
                }
            }
            return displayName.toString()
        }
    }
}
