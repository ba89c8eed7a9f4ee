/*
 * Shows a driver standings table for a motor-sport season and lets the user switch it between
 * points, wins, pole positions and fastest laps. onCreateView wires three views: a type button, a
 * horizontal row of categories and the standings grid, with custom focus search moving between
 * them up and down. onViewCreated registers a listener on the view model and requests the
 * standings; on success the full ranking list is cached in totalRankings and the points table is
 * shown. Each category click rebuilds the rows from that cache through getMotorSportsStandings,
 * which sorts by the chosen stat and attaches team data. When no driver has a value for the chosen
 * stat, an empty view is shown instead of the grid.
 */
package tv.solvinia.mol3.sports.individual

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotlinx.coroutines.launch
import tv.solvinia.mol3.alarm.schedule.CustomFocusHorizontalGrid
import tv.solvinia.mol3.common.dialog.list.ListDialog
import tv.solvinia.mol3.common.dialog.list.ListDialogItem
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.BaseGridFragment
import tv.solvinia.mol3.sports.GridAdapter
import tv.solvinia.mol3.sports.IndividualSportsMgr
import tv.solvinia.mol3.sports.OnFocusSearch
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.mol3.sports.league.GridAdapterHorizontalCategory
import tv.solvinia.mol3.sports.league.SelectBtn
import tv.solvinia.mol3.sports.league.SportsLoadFailView
import tv.solvinia.molprovider.sports.SportsCustomMgr
import tv.solvinia.molprovider.sports.individual.IndividualSportsModel
import tv.solvinia.molprovider.sports.team.TeamSportsConfig
import tv.solvinia.stream.R as StreamR

class RacingStandingsFragment : BaseGridFragment() {
    lateinit var contentTitle: TextView
    lateinit var categoryGridView: CustomFocusHorizontalGrid
    private lateinit var typeSelectBtn: SelectBtn
    /**
     * Lazy so the string resources are read on first use in onCreateView, once the fragment is
     * attached. Both text arguments take the same label, the payload is the stat type that the
     * click handler passes to getMotorSportsStandings, and only the first entry starts selected.
     */
    private val standingsCategories by lazy {
        arrayListOf(
            SportsViewModel.StatItem(
                resources.getString(StreamR.string.points),
                resources.getString(StreamR.string.points),
                MotorSportsStandingsType.POINTS,
                true,
            ),
            SportsViewModel.StatItem(
                resources.getString(StreamR.string.wins),
                resources.getString(StreamR.string.wins),
                MotorSportsStandingsType.WINS,
                false,
            ),
            SportsViewModel.StatItem(
                resources.getString(StreamR.string.pole_positions),
                resources.getString(StreamR.string.pole_positions),
                MotorSportsStandingsType.POLE_POSITIONS,
                false,
            ),
            SportsViewModel.StatItem(
                resources.getString(StreamR.string.fastest_laps),
                resources.getString(StreamR.string.fastest_laps),
                MotorSportsStandingsType.FASTEST_LAPS,
                false,
            ),
        )
    }
    /**
     * Cache of the last successful response, written only by standingsListener; category clicks
     * read from it and make no new request.
     */
    private val totalRankings: ArrayList<IndividualSportsModel.TourSeasonRanking> = arrayListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_sports_statistics, container, false)
        // The lazy list lives as long as the fragment, so the selection is reset to the first
        // entry each time the view is recreated, keeping it in line with the title set below and
        // the points table loaded first.
        standingsCategories.forEachIndexed { i, item -> item.isSelected = i == 0 }

        typeSelectBtn = view.findViewById<SelectBtn>(R.id.statistics_select_type_btn).apply {
            setOnClickListener { showTypeSelectedDialog() }
            // Pressing down on the type button moves focus into the category row; other directions
            // keep the default candidate.
            setListener(object : OnFocusSearch.Listener {
                override fun focusSearch(
                    focused: View?,
                    direction: Int,
                    candidate: View?,
                ): View? {
                    return if (direction == View.FOCUS_DOWN) {
                        categoryGridView
                    } else {
                        candidate
                    }
                }
            })
        }
        categoryGridView =
            view.findViewById<CustomFocusHorizontalGrid>(R.id.statistics_category_grid_view).apply {
                adapter = GridAdapterHorizontalCategory(standingsCategories).apply {
                    setOnItemClickListener(object : GridAdapter.OnItemClickListener {
                        // Finds the currently selected category, moves the selection to the
                        // clicked one and rebuilds the table. If no item is marked selected, the
                        // loop ends without returning and the handler throws
                        // NoSuchElementException, so exactly one item must stay selected.
                        override fun onItemClick(holder: GridAdapter.ViewHolder) {
                            (adapter as GridAdapter).let {
                                for (idx in it.items.indices) {
                                    val item =
                                        it.items[idx] as SportsViewModel.StatItem
                                    if (item.isSelected) {
                                        item.isSelected = false
                                        (holder.item as SportsViewModel.StatItem).let {
                                            contentTitle.text = it.contentTitle
                                            it.isSelected = true
                                        }
                                        (categoryGridView.adapter as GridAdapter).apply {
                                            // Every cell is refreshed because both the old and the
                                            // new selection change how they are drawn.
                                            notifyItemRangeChanged(0, items.size)
                                        }

                                        val standings =
                                            getMotorSportsStandings(
                                                (holder.item as SportsViewModel.StatItem)
                                                    .payload as MotorSportsStandingsType,
                                            )

                                        if (standings.isNotEmpty()) {
                                            (rootGridView.adapter as GridAdapter).let {
                                                it.replaceItems(standings)
                                            }
                                            loadSuccess()
                                        } else {
                                            showEmptyView(
                                                R.drawable.ic_sports_api_empty,
                                                StreamR.string.no_data_available_yet,
                                                StreamR.string.sports_data_empty_msg,
                                            )
                                        }

                                        // Focus goes back to the first row so the user starts at
                                        // the top of the new ordering.
                                        rootGridView.setSelectedPosition(0)
                                        return
                                    }
                                }
                            }
                            throw NoSuchElementException("Collection contains no element matching the predicate.")
                        }
                    })
                }
            }
        contentTitle =
            view.findViewById<TextView>(R.id.statistics_content_title).apply {
                // Starts on the first category's title, which matches the selection reset above.
                text = standingsCategories.first().contentTitle
            }
        rootGridView =
            view.findViewById<CustomFocusHorizontalGrid>(R.id.statistics_contents_grid).apply {
                // Starts empty; rows arrive only when the standings request succeeds.
                adapter = GridAdapterRacingStanding(ArrayList<Any>())
                onFocusSearchListener = object : CustomFocusHorizontalGrid.OnFocusSearchListener {
                    override fun focusSearch(
                        focused: View?,
                        direction: Int,
                        candidate: View?,
                    ): View? {
                        // Pressing up from the standings returns focus to the category row.
                        return if (direction == View.FOCUS_UP) {
                            categoryGridView
                        } else {
                            candidate
                        }
                    }
                }
            }
        // rootGridView, loadingView and loadFailView are inherited fields assigned here.
        loadingView = view.findViewById<View>(R.id.statistics_loading_view)
        loadFailView = view.findViewById<SportsLoadFailView>(R.id.statistics_load_fail_view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The button's title matches the only option offered by showTypeSelectedDialog.
        val selectText = resources.getString(StreamR.string.f1_driver)
        typeSelectBtn.setTitle(selectText)

        // The listener is registered before the request is made, so a response arriving straight
        // away still finds it.
        vm.registerMotorSportsStandingsListener(standingsListener)
        vm.requestMotorSportsStandings()

        categoryGridView.requestFocus()
    }

    /**
     * Both callbacks unregister the listener first, so one registration handles exactly one
     * response; view updates then run in a coroutine on mainScope. The seasonId argument is not
     * used.
     */
    private val standingsListener: IndividualSportsMgr.MotorSportsStandingsListener =
        object : IndividualSportsMgr.MotorSportsStandingsListener {
            override fun onSuccess(
                seasonId: String,
                standings: List<IndividualSportsModel.TourSeasonRanking>,
            ) {
                vm.unregisterMotorSportsStandingsListener(this)
                mainScope.launch {
                    // Clearing before adding replaces any earlier data instead of appending to it.
                    totalRankings.clear()
                    totalRankings.addAll(standings)
                    // Points is built first because it is the category selected when the view
                    // opens.
                    val points = getMotorSportsStandings(MotorSportsStandingsType.POINTS)
                    if (points.isNotEmpty()) {
                        (rootGridView.adapter as GridAdapter).let {
                            it.replaceItems(points)
                        }

                        loadSuccess()
                    } else {
                        showEmptyView(
                            R.drawable.ic_sports_api_empty,
                            StreamR.string.no_data_available_yet,
                            StreamR.string.sports_data_empty_msg,
                        )
                    }
                }
            }

            override fun onFail(seasonId: String) {
                vm.unregisterMotorSportsStandingsListener(this)
                mainScope.launch {
                    showLoadFailView()
                }
            }
        }

    /**
     * Builds one row per driver for the requested stat, ranked from highest to lowest, with the
     * team name and colour looked up through SportsCustomMgr.
     */
    private fun getMotorSportsStandings(request: MotorSportsStandingsType): ArrayList<MotorSportsStandings> {
        var idx = 0
        val result = arrayListOf<MotorSportsStandings>()
        // No driver has a value for this type
        if (totalRankings.any { valueOfType(request, it).isNotEmpty() }.not()) {
            // An empty list means the caller shows the empty view, even when drivers exist but
            // every value for this stat is blank.
            return result
        }

        // Highest value first; non-numeric values end up last
        totalRankings.sortedByDescending {
            valueOfType(request, it).toIntOrNull()
        }.forEach {
            // Positions are 1-based and go up for every driver, so ties get different numbers in
            // sorted order; for values 25, 18, 18 the positions are 1, 2, 3, and the stable sort
            // keeps tied drivers in their input order.
            idx++
            val team = SportsCustomMgr.getMotorSportsTeamId(it.peopleId)?.let { id ->
                SportsCustomMgr.getMotorSportsTeam(id)
            }
            // team is null when the driver has no team id or the id has no team, and then the name
            // and colour are null too.
            result.add(
                MotorSportsStandings(
                    idx.toString(),
                    it.driverNumber,
                    it.tlaName,
                    it.shortName,
                    team?.name,
                    team?.color,
                    valueOfType(request, it),
                ),
            )
        }

        return result
    }

    /**
     * The when covers every enum constant with no else branch, so any new MotorSportsStandingsType
     * must get a branch here.
     */
    private fun valueOfType(
        request: MotorSportsStandingsType,
        value: IndividualSportsModel.TourSeasonRanking,
    ): String {
        return when (request) {
            MotorSportsStandingsType.POLE_POSITIONS -> value.polePosition
            MotorSportsStandingsType.POINTS -> value.points
            MotorSportsStandingsType.WINS -> value.wins
            MotorSportsStandingsType.FASTEST_LAPS -> value.fastestLaps
        }
    }

    private fun showTypeSelectedDialog() {
        // Only one option is offered, and it is marked selected, so the index passed to the dialog
        // is 0.
        val selectOptions = ArrayList<ListDialogItem>().apply {
            add(
                ListDialogItem(
                    0,
                    resources.getString(StreamR.string.f1_driver),
                    "",
                    true,
                ),
            )
        }
        ListDialog(
            resources.getString(StreamR.string.select_an_option),
            selectOptions,
            selectOptions.indexOfFirst { it.isSelected },
        ).showDialog(parentFragmentManager, "RacingStandingsFragment", activity)
    }

    companion object

    /**
     * One table row. driverPoints holds the value of whichever stat is selected, not only points,
     * and position is already formatted as text.
     */
    data class MotorSportsStandings(
        val position: String,
        val driverNum: String,
        val driverTlaName: String,
        val driverShortName: String,
        val driverTeamName: String?,
        val teamColor: String?,
        val driverPoints: String,
    )

    /**
     * Each constant is a StatItem payload; type supplies the key required by
     * TeamSportsConfig.RankingsType.
     */
    enum class MotorSportsStandingsType constructor(
        override val type: String,
        private val typeName: String,
    ) : TeamSportsConfig.RankingsType {
        POINTS("points", "Points"),
        WINS("wins", "Wins"),
        POLE_POSITIONS("pole_positions", "Pole Positions"),
        FASTEST_LAPS("fastest_laps", "Fastest Laps"),
    }
}
