/*
 * Shows a league's standings for one round. It picks a starting round, asks the view model for
 * that round's standings, and renders whatever result arrives through a listener. The listener is
 * registered in onViewCreated and unregistered in onDestroyView. Each callback runs on mainScope,
 * and ranking and cup results are dropped unless their round ID matches selectedRound. A ranking
 * result fills the vertical grid, optional zone chips, a group category row and the stats header;
 * a cup result fills the grid with matches. The round dialog hides these sections and shows
 * loading before it requests the new round.
 */
package tv.solvinia.mol3.sports.league.standings

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.leanback.widget.HorizontalGridView
import java.util.Calendar
import kotlinx.coroutines.launch
import tv.solvinia.mol3.common.date.DatePattern
import tv.solvinia.mol3.common.dialog.list.ListDialog
import tv.solvinia.mol3.common.dialog.list.ListDialogItem
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.BackPressFragment
import tv.solvinia.mol3.sports.BaseGridFragment
import tv.solvinia.mol3.sports.CustomVerticalGridView
import tv.solvinia.mol3.sports.GridAdapter
import tv.solvinia.mol3.sports.SportsActivity
import tv.solvinia.mol3.sports.SportsViewModel.CategoryItem
import tv.solvinia.mol3.sports.league.GridAdapterHorizontalCategory
import tv.solvinia.mol3.sports.league.SelectBtn
import tv.solvinia.mol3.sports.league.standings.StandingsMgr.RankingItem
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.api.ApiErrJsonParse
import tv.solvinia.molprovider.sports.team.TeamSportsModel.Round
import tv.solvinia.stream.R as StreamR

class StandingsFragment : BaseGridFragment(), BackPressFragment {
    companion object {
        private const val TAG = "StandingsFragment"
    }

    /**
     * The round whose results may be drawn. It is set before each request so the callbacks can
     * compare incoming round IDs against it, and it stays null until onViewCreated picks a round.
     */
    private var selectedRound: Round? = null

    private lateinit var standingsCategory: HorizontalGridView
    private lateinit var standingsZoneContainer: LinearLayout

    private lateinit var roundSelectBtn: SelectBtn
    private lateinit var roundStartEndDateContainer: View
    private lateinit var roundStartEndDate: TextView
    private lateinit var regularSeasonHeader: View
    private lateinit var headerStatsContainer: LinearLayout

    /**
     * Lazy so the one instance passed to registerStandingsListener is the same object later passed
     * to unregisterStandingsListener.
     */
    private val standingsListener by lazy {
        object : StandingsMgr.StandingsListener {
            override fun onRankingSuccess(standing: StandingsMgr.StandingItem) {
                mainScope.launch {
                    if (standing.roundId == selectedRound?.roundId) {
                        if (standing.groupRankings.isNotEmpty()) {
                            // With no zones the container is only hidden, not emptied; the next
                            // non-empty zone list clears it first.
                            if (standing.zoneIds.isEmpty()) {
                                standingsZoneContainer.visibility = View.GONE
                            } else {
                                standingsZoneContainer.removeAllViews()
                                standing.zoneIds.forEach { zoneId ->
                                    val zoneItemView = ZoneItemView(requireContext()).apply {
                                        layoutParams = LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                        ).apply {
                                            // setMargins takes raw pixels, so each chip is offset
                                            // 40 px to the left regardless of screen density.
                                            setMargins(40, 0, 0, 0)
                                        }
                                        setItem(zoneId)
                                    }
                                    standingsZoneContainer.addView(zoneItemView)
                                    standingsZoneContainer.visibility = View.VISIBLE
                                }
                            }
                            // Only the first group gets isSelected = true. The category click
                            // handler depends on exactly one item being selected, because it uses
                            // first { isSelected }.
                            if (standing.groupRankings.size > 1) {
                                // Several groups: each one becomes a selectable category
                                (standingsCategory.adapter as GridAdapter).items.clear()
                                standing.groupRankings.forEachIndexed { idx, item ->
                                    (standingsCategory.adapter as GridAdapter).items.add(
                                        CategoryItem(item.name, item.rankings, idx == 0)
                                    )
                                }
                                (standingsCategory.adapter as GridAdapter).notifyDataSetChanged()
                                // The date line and the category row are never shown together for
                                // a ranking result.
                                roundStartEndDateContainer.visibility = View.GONE
                                standingsCategory.setSelectedPosition(0)
                                standingsCategory.visibility = View.VISIBLE

                                standingsCategory.requestFocus()
                            } else {
                                roundStartEndDate.text =
                                    getRoundStartEndDate(standing.startTimeMs, standing.endTimeMs)
                                standingsCategory.visibility = View.GONE
                                roundStartEndDateContainer.visibility = View.VISIBLE

                                rootGridView.requestFocus()
                            }
                            // The grid always starts on the first group, which matches category 0
                            // being marked selected above. A fresh adapter is created for each
                            // result, and the category click handler later refills this adapter in
                            // place.
                            rootGridView.adapter = GridAdapterVerticalStandings(standing.groupRankings.first().rankings)

                            // Cleared before the types are added again, so repeated results for
                            // the same round do not stack duplicate header cells.
                            headerStatsContainer.removeAllViews()
                            vm.getStandingsHeaderType().forEach { type ->
                                addHeaderStats(type)
                            }
                            regularSeasonHeader.visibility = View.VISIBLE

                            // loadSuccess, overridden below, runs after the focus requests above
                            // and moves focus to the round button.
                            loadSuccess()
                        } else {
                            // An empty group list leaves the zone, category and header sections as
                            // they were last set; after a dialog selection they are hidden.
                            showEmptyView(
                                R.drawable.ic_sports_api_empty, StreamR.string.schedule_empty_msg_title,
                                StreamR.string.sports_data_empty_msg
                            )
                        }
                    }
                }
            }

            override fun onStandingCupSuccess(standing: StandingsMgr.StandingCup) {
                mainScope.launch {
                    if (standing.roundId == selectedRound?.roundId) {
                        // A cup result has no zones, groups or stats header, only match rows. Its
                        // date range is shown even when the match list is empty.
                        if (standing.matchItem.isNotEmpty()) {
                            rootGridView.adapter = GridAdapterVerticalStandingsCup(standing.matchItem)

                            loadSuccess()
                        } else {
                            showEmptyView(
                                R.drawable.ic_sports_api_empty,
                                StreamR.string.schedule_empty_msg_title,
                                StreamR.string.sports_data_empty_msg
                            )
                        }
                        roundStartEndDate.text =
                            getRoundStartEndDate(standing.startTimeMs, standing.endTimeMs)
                        roundStartEndDateContainer.visibility = View.VISIBLE
                    }
                }
            }

            override fun onFailed(roundId: String, error: ApiErr) {
                mainScope.launch {
                    // A failure for a round ID not in vm.getRounds() is ignored.
                    vm.getRounds().find { it.roundId == roundId }?.let { round ->
                        if (roundId == selectedRound?.roundId) {
                            // A JSON parse error is shown as "no data yet" rather than as a load
                            // failure, which would be the case for any other ApiErr.
                            if (error is ApiErrJsonParse) {
                                showEmptyView(
                                    R.drawable.ic_sports_api_empty,
                                    StreamR.string.no_data_available_yet,
                                    StreamR.string.sports_data_empty_msg
                                )
                            } else {
                                showLoadFailView()
                            }
                        }
                        roundStartEndDate.text =
                            getRoundStartEndDate(round.startTimeMs, round.endTimeMs)
                        roundStartEndDateContainer.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_standings, container, false)

        // loadingView, rootGridView and loadFailView are inherited fields; they are assigned here
        // from this layout.
        loadingView = root.findViewById(R.id.standings_loading_view)
        regularSeasonHeader = root.findViewById(R.id.standings_regular_season_header)
        headerStatsContainer = root.findViewById(R.id.standings_regular_season_header_stats)
        roundStartEndDate = root.findViewById(R.id.standings_season_start_end_date)
        roundStartEndDateContainer = root.findViewById(R.id.standings_season_start_end_date_container)
        roundSelectBtn = root.findViewById<SelectBtn>(R.id.standings_select_round_btn).apply {
            setOnClickListener { showRoundSelectedDialog() }
            setIcon(R.drawable.ic_calendar)
        }
        standingsZoneContainer = root.findViewById(R.id.standings_zone_container)

        // The category row starts with an empty list and only gets items when a ranking result has
        // more than one group.
        standingsCategory = root.findViewById<HorizontalGridView>(R.id.standings_category_container).apply {
            adapter = GridAdapterHorizontalCategory(
                arrayListOf<CategoryItem>()
            ).apply {
                setOnItemClickListener(object : GridAdapter.OnItemClickListener {
                    override fun onItemClick(holder: GridAdapter.ViewHolder) {
                        // When the already selected chip is clicked, previousSelected is the same
                        // object. It is cleared and then set again, and the rows are still
                        // reloaded.
                        val clickedItem = holder.item as CategoryItem
                        // Find previously selected item and deselect it
                        val previousSelected =
                            (adapter as GridAdapter).items.first {
                                (it as CategoryItem).isSelected
                            } as CategoryItem
                        previousSelected.isSelected = false
                        clickedItem.isSelected = true

                        mainScope.launch {
                            // The grid returns to row 0 before its rows are swapped, so the
                            // selection does not point past the end of a shorter group.
                            rootGridView.setSelectedPosition(0)
                            // Refresh all category items
                            val committedAdapter =
                                standingsCategory.adapter as GridAdapter
                            // All chips are redrawn so the old chip loses its highlight and the
                            // new one gains it.
                            committedAdapter.notifyItemRangeChanged(0, committedAdapter.items.size)
                            (rootGridView.adapter as GridAdapter).items.apply {
                                clear()
                                addAll(
                                    clickedItem.payload as ArrayList<RankingItem>
                                )
                            }
                            (rootGridView.adapter as GridAdapter).notifyDataSetChanged()
                        }
                    }
                })
            }
        }

        // Starts with an empty rankings adapter until the first result replaces it. The row
        // spacing is taken from that adapter's getSpacing.
        rootGridView = root.findViewById<CustomVerticalGridView>(R.id.standings_grid_view).apply {
            isFocusable = false
            adapter = GridAdapterVerticalStandings(arrayListOf<RankingItem>())
            setListener(focusSearchListener)
            verticalSpacing = (adapter as GridAdapter).getSpacing()
        }

        loadFailView = root.findViewById(R.id.standings_load_fail_view)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        vm.registerStandingsListener(standingsListener)

        // Rounds are compared by local day rather than by instant, so a round whose end time is
        // earlier today still counts as current.
        val todayStartMs = System.currentTimeMillis().convertStartOfDay()

        // choose the current round, else the last finished one, else the first
        vm.getRounds().let { rounds ->
            rounds.lastOrNull {
                val startDayMs = it.startTimeMs.convertStartOfDay()
                val endDayMs = it.endTimeMs.convertStartOfDay()
                // Example: for a round running from day 3 to day 9 and today being day 9 in the
                // afternoon, both day starts are at or before today's start, so the round is
                // current. If rounds overlap, lastOrNull takes the later one in list order.
                startDayMs <= todayStartMs && endDayMs >= todayStartMs
            }?.let { currentRound ->
                requestStandings(currentRound)
            } ?: rounds.lastOrNull {
                val endDayMs = it.endTimeMs.convertStartOfDay()
                endDayMs < todayStartMs
            }?.let {
                requestStandings(it)
            } ?: requestStandings(rounds.first())
        }
    }

    override fun handleFocusSearch(focused: View?, direction: Int, next: View?): View? {
        // focused == next means the focus search found nowhere else to go. Only in that case is UP
        // from the top row, or from an empty grid, redirected: to the category row, else the round
        // button, else the activity.
        if (focused == next) {
            if (direction == View.FOCUS_UP) {
                if (rootGridView.selectedPosition <= 0) {
                    return if (standingsCategory.visibility == View.VISIBLE) {
                        standingsCategory
                    } else if (roundSelectBtn.visibility == View.VISIBLE) {
                        roundSelectBtn
                    } else {
                        (requireActivity() as SportsActivity).focusSearchUp()
                    }
                }
            }
        }
        return next
    }

    override fun onBackPressed(): Boolean {
        // Returns true only when Back moved focus from the grid to the category row; false lets
        // the caller handle the press.
        return if (standingsCategory.visibility == View.VISIBLE && rootGridView.hasFocus()) {
            standingsCategory.requestFocus()
            true
        } else {
            false
        }
    }

    override fun loadSuccess() {
        super.loadSuccess()

        // The round button stays hidden until the first successful load, and every later success
        // focuses it again.
        roundSelectBtn.visibility = View.VISIBLE
        roundSelectBtn.requestFocus()
    }

    private fun showRoundSelectedDialog() {
        ArrayList<ListDialogItem>().apply {
            vm.getRounds().forEach {
                add(
                    ListDialogItem(
                        it.roundId.toInt(),
                        it.name,
                        it,
                        it.roundId == selectedRound?.roundId,
                    )
                )
            }
        }.let { menuItems ->
            resources.getString(StreamR.string.select_round).let { title ->
                menuItems.indexOfFirst { it.isSelected }.let { selectedItemPosition ->
                    ListDialog(title, menuItems, selectedItemPosition)
                }
            }
        }.apply {
            setOnItemClickListener { _, item ->
                val itemId = item.id.toString()
                // Choosing the round already shown does nothing, so no request is made.
                if (itemId == selectedRound?.roundId) {
                    return@setOnItemClickListener
                }

                selectedRound = item.data as Round

                roundSelectBtn.setTitle(item.title)

                // Sections from the previous round are hidden while loading; the result callbacks
                // show again the ones that apply.
                standingsZoneContainer.visibility = View.GONE
                regularSeasonHeader.visibility = View.GONE
                standingsCategory.visibility = View.GONE
                roundStartEndDateContainer.visibility = View.GONE

                showLoading()
                // Calls the view model directly because selectedRound and the button title were
                // already set above.
                vm.requestStandings(item.data as Round)
            }
        }.showDialog(parentFragmentManager, TAG, activity)
    }

    private fun addHeaderStats(type: String) {
        val cellView = LayoutInflater.from(context).inflate(R.layout.sports_quarter_score_item, headerStatsContainer, false)
        // Width 0 with weight 1 and height -1 (MATCH_PARENT) gives every header cell an equal
        // share of the row's width.
        val lp = LinearLayout.LayoutParams(0, -1, 1f).apply {
            gravity = Gravity.CENTER
        }
        cellView.isFocusable = false
        cellView.layoutParams = lp
        cellView.findViewById<TextView>(R.id.quarter_score_value).text = type
        headerStatsContainer.addView(cellView)
    }

    private fun requestStandings(currentRound: Round) {
        // selectedRound is set before the request, so a result delivered right away passes the
        // callbacks' round check.
        selectedRound = currentRound
        roundSelectBtn.setTitle(currentRound.name)
        vm.requestStandings(currentRound)
    }

    /**
     * Uses the default Calendar, so midnight is in the device's time zone. For example, 15:40
     * becomes 00:00:00.000 of the same local day.
     */
    private fun Long.convertStartOfDay(): Long {
        return Calendar.getInstance().apply {
            timeInMillis = this@convertStartOfDay
        }.apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }

    private fun getRoundStartEndDate(startTimeMs: Long, endTimeMs: Long): String {
        // Both ends of the range share one pattern of short day, middle month and long year. The
        // resulting pair is substituted into the game_day_utc string.
        val datePattern = DatePattern.Builder(requireContext()).apply {
            appendDay(DatePattern.Builder.Day.SHORT)
            appendMonth(DatePattern.Builder.Month.MIDDLE)
            appendYear(DatePattern.Builder.Year.LONG)
        }.build()
        return getString(
            StreamR.string.game_day_utc,
            "${datePattern.format(startTimeMs)} - ${datePattern.format(endTimeMs)}"
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Unregistering stops callbacks from touching views that belong to a destroyed view
        // hierarchy.
        vm.unregisterStandingsListener(standingsListener)
    }
}
