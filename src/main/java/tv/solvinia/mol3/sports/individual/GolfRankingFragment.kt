/*
 * Shows the golf world ranking in a grid. onCreateView inflates the layout, sets the title, hides
 * the column header, installs an empty GridAdapterGolfRanking and shows the loading view.
 * onViewCreated registers rankingsListener with vm, requests the rankings and builds one header
 * cell per Golf.GolfRankingHeader value. The listener removes itself on either outcome, then
 * through mainScope either fills the grid and reveals the header or shows the fail view.
 * onDestroyView unregisters the listener again.
 */
package tv.solvinia.mol3.sports.individual

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import kotlinx.coroutines.launch
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.BaseGridFragment
import tv.solvinia.mol3.sports.CustomVerticalGridView
import tv.solvinia.mol3.sports.GridAdapter
import tv.solvinia.mol3.sports.IndividualSportsMgr
import tv.solvinia.mol3.sports.SportsActivity
import tv.solvinia.mol3.sports.league.SportsLoadFailView

class GolfRankingFragment : BaseGridFragment() {
    private lateinit var fragmentTitle: TextView
    private lateinit var rootGridHeaderView: LinearLayout

    /**
     * Both callbacks unregister first, so one request gives this fragment at most one result. View
     * changes are posted through mainScope rather than made inside the callback.
     */
    private val rankingsListener = object : IndividualSportsMgr.GolfRankingListener {
        override fun onSuccess(
            rankingId: String,
            standings: ArrayList<IndividualSportsMgr.GolfRankingItem>
        ) {
            vm.unregisterRankingsListener(this)
            mainScope.launch {
                // The cast relies on the GridAdapterGolfRanking that onCreateView installed on the
                // grid.
                val gridAdapter = rootGridView.getAdapter() as GridAdapter
                gridAdapter.replaceItems(standings)
                loadSuccess()
            }
        }

        override fun onFail(rankingId: String) {
            vm.unregisterRankingsListener(this)
            mainScope.launch {
                showLoadFailView()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(
            R.layout.fragment_tour_season_result,
            container,
            false
        )

        // title
        fragmentTitle =
            root.findViewById(R.id.tour_season_result_title)
        fragmentTitle.setText(getString(tv.solvinia.stream.R.string.official_world_golf_ranking))

        // header
        rootGridHeaderView =
            root.findViewById(R.id.root_grid_header_view)
        // The header stays hidden until loadSuccess shows it, so no column bar appears while
        // loading or after a failure.
        rootGridHeaderView.setVisibility(View.GONE)

        // content
        val rootGrid =
            root.findViewById<CustomVerticalGridView>(R.id.root_grid_view)
        // The adapter starts with no rows, which arrive later through rankingsListener; its
        // getSpacing of 8 sets the grid's vertical spacing.
        val adapter = GridAdapterGolfRanking(ArrayList<Any>())
        rootGrid.setVerticalSpacing(adapter.getSpacing())
        rootGrid.setAdapter(adapter)
        rootGrid.setListener(focusSearchListener)
        rootGridView = rootGrid

        // loading view
        loadingView = root.findViewById(R.id.tour_season_result_loading_view)

        loadFailView =
            root.findViewById<SportsLoadFailView>(R.id.tour_season_result_fail_view)

        // The loading view is shown before onViewCreated sends the request.
        showLoading()

        // toolbar - hide league info
        val sportsActivity = activity as SportsActivity
        // The cast assumes the host activity is a SportsActivity; any other host throws
        // ClassCastException.
        sportsActivity.visibleLeagueInfo(false)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener is registered before the request, so a reply that comes back at once is not
        // lost.
        vm.registerRankingsListener(rankingsListener)
        vm.requestRankings()

        // Each header cell gets zero width and its entry's weight, so columns split the width by
        // weight; weights 1 and 3 would give a quarter and three quarters.
        for (resultHeaderInfo in Golf.GolfRankingHeader.values()) {
            val inflater = LayoutInflater.from(context)
            val headerView = inflater.inflate(
                R.layout.sports_quarter_score_item,
                rootGridHeaderView, false
            )
            headerView.setLayoutParams(
                LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    resultHeaderInfo.weight
                )
            )
            headerView.setFocusable(false)
            val title =
                headerView.findViewById<TextView>(R.id.quarter_score_value)
            title.setText(resultHeaderInfo.title)
            title.setTextColor(headerView.getResources().getColor(R.color.common_text_desc, null))

            // The player column's title loses CENTER_IN_PARENT, so only its other layout rules
            // place it; the cast assumes the title sits in a RelativeLayout.
            if (resultHeaderInfo == Golf.GolfRankingHeader.PLAYER) {
                val playerNameLayoutParams = title.getLayoutParams() as RelativeLayout.LayoutParams
                playerNameLayoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT)
            }

            rootGridHeaderView.addView(headerView)
        }
    }

    /**
     * This runs the base success handling, then shows the header that onCreateView hid.
     */
    override fun loadSuccess() {
        super.loadSuccess()
        rootGridHeaderView.setVisibility(View.VISIBLE)
    }

    override fun onDestroyView() {
        // Unregistering covers a view destroyed before any reply came back, when the listener has
        // not yet removed itself.
        vm.unregisterRankingsListener(rankingsListener)
        super.onDestroyView()
    }

    companion object
}
