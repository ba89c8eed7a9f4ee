/*
 * Shows the results grid for one season of a tour. onCreateView reads the current league as a
 * Tour, picks the season matching vm.getSeasonId(), sets the title and fills the grid from
 * vm.getTourResultItems(season). It then stores the grid in the base class's rootGridView and
 * hides the activity's league info. onViewCreated depends on onCreateView having set
 * rootGridHeaderView, and adds one weighted header label per entry from vm.getTourResultHeaders().
 */
package tv.solvinia.mol3.sports.individual

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.BaseGridFragment
import tv.solvinia.mol3.sports.CustomVerticalGridView
import tv.solvinia.mol3.sports.SportsActivity
import tv.solvinia.molprovider.sports.individual.IndividualSportsDefaultCache

class TourResultFragment : BaseGridFragment() {
    private lateinit var fragmentTitle: TextView
    private lateinit var rootGridHeaderView: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_tour_season_result, container, false)
        // requireNotNull throws IllegalArgumentException when there is no league item or no
        // sportsType.
        val sportsType = requireNotNull(vm.getLeagueItem()?.sportsType)
        // This throws if the league item is null or its league is not a Tour.
        val tour = (vm.getLeagueItem()!!.league as IndividualSportsDefaultCache.Tour)
        // first throws NoSuchElementException when no season matches vm.getSeasonId(), and
        // season.first() throws when the list is empty.
        val season = tour.tourSeason.first { it.tourSeasonId == vm.getSeasonId() }.season

        fragmentTitle = view.findViewById(R.id.tour_season_result_title)
        fragmentTitle.text = season.first().title + " ${getString(tv.solvinia.stream.R.string.results)}"
        rootGridHeaderView = view.findViewById(R.id.root_grid_header_view)

        val gridView = view.findViewById<CustomVerticalGridView>(R.id.root_grid_view).apply {
            val gridAdapter = GridAdapterResult(vm.getTourResultItems(season), sportsType)
            // Spacing is read from the adapter, so the adapter decides the gap between rows.
            verticalSpacing = gridAdapter.getSpacing()
            adapter = gridAdapter
            setListener(focusSearchListener)
        }
        rootGridView = gridView

        // The cast throws ClassCastException if the fragment is hosted by anything other than
        // SportsActivity.
        val activity = requireActivity() as SportsActivity
        activity.visibleLeagueInfo(false)

        return view
    }

    @SuppressLint("UseCompatLoadingForColorStateLists")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        for (rankingInfo in vm.getTourResultHeaders()) {
            val headerTitle = LayoutInflater.from(requireContext()).inflate(
                R.layout.sports_quarter_score_item,
                rootGridHeaderView,
                false
            ).apply {
                // Width 0 with a weight makes the LinearLayout split the space by weight; weights
                // 2 and 1 give two thirds and one third.
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, rankingInfo.weight)
                isFocusable = false
            }

            headerTitle.findViewById<TextView>(R.id.quarter_score_value).apply {
                text = rankingInfo.title
                setTextColor(resources.getColor(R.color.common_text_desc, null))
                (layoutParams as RelativeLayout.LayoutParams).apply {
                    // The reused score-item layout centres its text, so that rule is removed and
                    // the header labels follow the other layout rules instead.
                    removeRule(RelativeLayout.CENTER_IN_PARENT)
                }
            }

            // Labels are added in the order of the header array, so that order sets the columns
            // from left to right.
            rootGridHeaderView.addView(headerTitle)
        }
    }

    companion object
}
