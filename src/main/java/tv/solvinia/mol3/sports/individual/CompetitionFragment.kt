/*
 * Shows the detail page of one individual-sports competition, either motor sports or golf. Once
 * the view is built, it registers a one-shot result listener with vm and requests the result. When
 * the competition arrives, it is stored and a scheduled, live or finished layout is built from its
 * status, followed by loadSuccess. A horizontal round grid holds category tabs (rounds, circuit,
 * race week) and expects one of them to be flagged selected. Picking a tab swaps the rows and
 * header columns of the vertical root grid. A child fragment in event_sub_view shows either a
 * broadcaster search or a countdown. Focus listeners and onBackPressed move D-pad focus between
 * the round grid, the root grid, the alarm button and that sub view.
 */
package tv.solvinia.mol3.sports.individual

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import kotlinx.coroutines.launch
import tv.solvinia.mol3.alarm.schedule.CustomFocusHorizontalGrid
import tv.solvinia.mol3.isNotNullEmptyBlank
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.BackPressFragment
import tv.solvinia.mol3.sports.BaseGridFragment
import tv.solvinia.mol3.sports.CustomVerticalGridView
import tv.solvinia.mol3.sports.GridAdapter
import tv.solvinia.mol3.sports.IndividualSportsMgr
import tv.solvinia.mol3.sports.OnFocusSearch
import tv.solvinia.mol3.sports.SportsActivity
import tv.solvinia.mol3.sports.SportsAlarmBtn
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmMgr
import tv.solvinia.mol3.sports.glide.loadSportsImage
import tv.solvinia.mol3.sports.league.GridAdapterHorizontalCategory
import tv.solvinia.mol3.sports.league.match.BroadCasterLoadingFragment
import tv.solvinia.mol3.sports.league.match.BroadCasterSearchFragment
import tv.solvinia.mol3.sports.league.match.ChannelSearchedFragment
import tv.solvinia.mol3.sports.league.match.EventCountDownFragment
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.individual.IndividualSportsModel

/**
 * onBackPressed returns true only when it handled the key, usually by moving focus back to the
 * round grid. False lets the caller treat the key as unhandled.
 */
class CompetitionFragment : BaseGridFragment(), BackPressFragment {

    private lateinit var competitionInfo: View
    private lateinit var contentView: View

    internal lateinit var competitionTitle: TextView

    private lateinit var competitionDesc: TextView
    private lateinit var competitionDescSmall: TextView

    private lateinit var racingRankingContainer: View
    private lateinit var rankingNumOneTeam: ImageView
    private lateinit var rankingNumOneName: TextView
    private lateinit var rankingNumTwoTeam: ImageView
    private lateinit var rankingNumTwoName: TextView
    private lateinit var rankingNumThreeTeam: ImageView
    private lateinit var rankingNumThreeName: TextView

    private lateinit var golfAdditionalInfo: View
    private lateinit var golfPurse: TextView
    private lateinit var golfFedexPts: TextView
    private lateinit var golfWinner: TextView

    private lateinit var roundStartedYetView: View
    internal lateinit var roundStartedYetAlarmBtn: SportsAlarmBtn
    internal lateinit var roundStartedYetText: TextView

    private lateinit var circuitImage: ImageView
    private lateinit var circuitLoading: View
    private lateinit var circuitLoadFail: View

    private lateinit var roundStartDate: TextView
    private lateinit var roundStatusView: ImageView

    private lateinit var roundStartDateContainer: View

    private lateinit var circuitContainer: View
    private lateinit var roundGridView: CustomFocusHorizontalGrid

    private lateinit var rootGridHeaderView: LinearLayout

    /**
     * Set by resultListener before any apply* method runs. onClickRound, onClickCategory,
     * onClickAlarm and loadSuccess read this field rather than a parameter, so none of them may
     * run before a result has arrived.
     */
    internal lateinit var competitionItem: IndividualSportsMgr.CompetitionItem

    /**
     * Lazily created once and reused. onBackPressed delegates to this same instance when a
     * broadcaster loading or channel result screen is on top.
     */
    private val subFragment: BroadCasterSearchFragment by lazy { BroadCasterSearchFragment() }

    private lateinit var subView: View

    private val countDownFragment: EventCountDownFragment by lazy { EventCountDownFragment() }

    /**
     * Handles exactly one response: each callback unregisters itself first, so a later result from
     * vm does not rebuild the page twice.
     */
    private val resultListener = object : IndividualSportsMgr.ResultListener {
        override fun onSuccess(
            seasonId: String,
            competition: IndividualSportsMgr.CompetitionItem
        ) {
            vm.unregisterResultListener(this)
            // The UI work runs inside mainScope. The field is assigned first because every layout
            // path below reads it indirectly through onClickRound.
            mainScope.launch {
                this@CompetitionFragment.competitionItem = competition
                // FIXTURE picks the scheduled layout, LIVE picks the live layout, and every other
                // status falls through to the finished layout.
                when (competition.status) {
                    IndividualSportsMgr.IndividualSportsStatus.FIXTURE -> {
                        applyScheduledUI(seasonId, competition)
                    }
                    IndividualSportsMgr.IndividualSportsStatus.LIVE -> {
                        applyLiveUI(seasonId, competition)
                    }
                    else -> {
                        applyFinishedUI(seasonId, competition)
                    }
                }
                loadSuccess()
            }
        }

        // A failed request only swaps in the load-fail view; competitionItem stays unset.
        override fun onFail(seasonId: String, error: ApiErr) {
            vm.unregisterResultListener(this)
            mainScope.launch {
                showLoadFailView()
            }
        }
    }

    /**
     * Custom focus routing for the round tab strip. Any direction other than down and right keeps
     * the grid's own choice.
     */
    private val roundGridViewFocusSearchListener = object : CustomFocusHorizontalGrid.OnFocusSearchListener {
        override fun focusSearch(focused: View?, direction: Int, newFocusedView: View?): View? {
            return when (direction) {
                View.FOCUS_DOWN -> {
                    // Moving down lands on the alarm button only when both the "not started yet"
                    // panel and its button are visible; otherwise the grid's own target is kept.
                    if (roundStartedYetView.visibility == View.VISIBLE) {
                        if (roundStartedYetAlarmBtn.visibility == View.VISIBLE) {
                            roundStartedYetAlarmBtn
                        } else {
                            newFocusedView
                        }
                    } else {
                        newFocusedView
                    }
                }
                View.FOCUS_RIGHT -> {
                    // When the grid would not move (focused equals the proposed view, as at the
                    // last tab), focus jumps right into the sub view.
                    if (focused == newFocusedView) {
                        subView
                    } else {
                        newFocusedView
                    }
                }
                else -> {
                    newFocusedView
                }
            }
        }
    }

    /**
     * Given to the scheduled-round adapter. When moving up would land on a
     * CustomFocusHorizontalGrid, focus goes to the round grid if it is shown; otherwise the
     * activity decides the next view.
     */
    private val alarmBtnFocusSearchListener = object : OnFocusSearch.Listener {
        override fun focusSearch(focused: View?, direction: Int, next: View?): View? {
            return if (direction == View.FOCUS_UP && next is CustomFocusHorizontalGrid) {
                if (roundGridView.isVisible) {
                    roundGridView
                } else {
                    (activity as SportsActivity).focusSearchUp()
                }
            } else {
                next
            }
        }
    }

    /**
     * Only binds views and wires listeners; no data is shown until resultListener builds a layout.
     * Views not declared in this class (loadingView, loadFailView, rootGridView) are assigned here
     * as well.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_competition, container, false).apply {
            competitionInfo = findViewById(R.id.competition_info)
            contentView = findViewById(R.id.fragment_competition_container)

            competitionTitle = findViewById(R.id.competition_title)

            competitionDesc = findViewById(R.id.competition_city)
            competitionDescSmall = findViewById(R.id.competition_city_small)

            rankingNumOneTeam = findViewById(R.id.ranking_num_one_team)
            rankingNumOneName = findViewById(R.id.ranking_num_one_name)
            rankingNumTwoTeam = findViewById(R.id.ranking_num_two_team)
            rankingNumTwoName = findViewById(R.id.ranking_num_two_name)
            rankingNumThreeTeam = findViewById(R.id.ranking_num_three_team)
            rankingNumThreeName = findViewById(R.id.ranking_num_three_name)
            racingRankingContainer = findViewById(R.id.racing_ranking_container)

            golfAdditionalInfo = findViewById(R.id.golf_competition_additional_info)
            golfPurse = findViewById(R.id.golf_competition_purse_value)
            golfFedexPts = findViewById(R.id.golf_competition_fedex_pts_value)
            golfWinner = findViewById(R.id.golf_competition_winner_value)

            roundStartedYetView = findViewById(R.id.round_started_yet_view)
            roundStartedYetText = findViewById(R.id.round_started_yet_text)
            roundStartedYetAlarmBtn =
                findViewById<SportsAlarmBtn>(R.id.round_alarm_btn).apply {
                    // Reads the tab currently flagged selected in the round grid. It assumes that
                    // tab carries a RoundItem, so it throws if no tab is selected or if a circuit
                    // or race-week tab is.
                    setOnClickListener {
                        val items = (roundGridView.adapter as GridAdapter).items
                        val selectedItem = items.first {
                            (it as SportsViewModel.CategoryItem).isSelected
                        }
                        val payload =
                            (selectedItem as SportsViewModel.CategoryItem).payload as IndividualSportsMgr.RoundItem
                        // onClickAlarm flips isAlarm, so the image chosen below reflects the new
                        // state: after setting an alarm, the "set" icon is shown.
                        onClickAlarm(payload)
                        (it as SportsAlarmBtn).changeAlarmImage(
                            if (payload.isAlarm) R.drawable.ic_sports_alarm_set else R.drawable.ic_sports_alarm_unset
                        )
                    }
                    setListener(object : OnFocusSearch.Listener {
                        override fun focusSearch(
                            focused: View?,
                            direction: Int,
                            next: View?
                        ): View? {
                            // Right from the alarm button goes straight to the sub view; other
                            // directions keep the default target.
                            return if (direction == View.FOCUS_RIGHT) {
                                subView
                            } else {
                                next
                            }
                        }
                    })
                }

            loadingView = findViewById(R.id.competition_loading)
            loadFailView = findViewById(R.id.competition_load_fail_view)

            circuitImage = findViewById(R.id.circuit_image)
            circuitLoading = findViewById(R.id.circuit_loading)
            circuitContainer = findViewById(R.id.circuit_container)
            circuitLoadFail = findViewById(R.id.circuit_load_fail_container)

            roundStartDateContainer = findViewById(R.id.competition_season_start_date_container)
            roundStartDate = findViewById(R.id.competition_season_start_end_date)
            roundStatusView = findViewById(R.id.competition_round_status)
            // Starts with an empty item list. addRounds and addCircuitItem later append tabs
            // directly to adapter.items.
            roundGridView = findViewById<CustomFocusHorizontalGrid>(R.id.competition_round_grid_view).apply {
                onFocusSearchListener = roundGridViewFocusSearchListener
                setAdapter(
                    GridAdapterHorizontalCategory(
                        arrayListOf<Any>()
                    ).apply {
                        setOnItemClickListener(object : GridAdapter.OnItemClickListener {
                            override fun onItemClick(holder: GridAdapter.ViewHolder) {
                                onClickCategory(holder.item as SportsViewModel.CategoryItem)
                            }
                        })
                    }
                )
            }

            rootGridHeaderView = findViewById(R.id.root_grid_header_view)
            // The grid itself is not focusable, so focus goes to its rows.
            rootGridView = findViewById<CustomVerticalGridView>(R.id.root_grid_view).apply {
                isFocusable = false
                setListener(focusSearchListener)
            }

            subView = findViewById(R.id.event_sub_view)

            (activity as SportsActivity).visibleLeagueInfo(false)
        }
    }

    /**
     * A competition with no rounds returns before anything is bound, leaving the round grid and
     * root grid empty; loadSuccess still runs afterwards.
     */
    internal fun applyLiveUI(
        competitionId: String,
        competitionItem: IndividualSportsMgr.CompetitionItem
    ) {
        val rounds = competitionItem.rounds
        if (rounds.isEmpty()) {
            return
        }

        val type = competitionItem.sportsType
        // Throws NoSuchElementException if no round is flagged recent.
        val currentRound = rounds.first { it.isRecentRound }
        applyLiveTourUI(currentRound)

        // Tabs are added before the root grid adapter is set. onClickRound then needs that
        // adapter, because it casts rootGridView.adapter and replaces its items.
        addRounds(rounds)

        (rootGridView as CustomVerticalGridView).apply {
            val rootGridAdapter = getRootGridAdapter(type, true)
            verticalSpacing = rootGridAdapter.getSpacing()
            adapter = rootGridAdapter
        }

        // Fills the root grid with the current round's rankings and builds the matching header
        // columns.
        onClickRound(currentRound, true)

        if (type == SportsType.MOTOR_SPORTS) {
            val circuitImage = vm.getCircuitImage(competitionId)
            // Only a non-blank image adds a circuit tab. It is inserted in front of the round
            // tabs, and the selection index is recomputed there.
            if (circuitImage != null && circuitImage.isNotNullEmptyBlank()) {
                addCircuitItem(circuitImage, false)
            }
        }

        competitionDescSmall.apply {
            isVisible = true
            text = competitionItem.desc
        }

        // Runs last because applySmallUI reads whether the date row is visible, which
        // applyLiveTourUI has just turned on. The first round's start time decides between
        // broadcasters and countdown.
        applySmallUI(type, rounds.first().startTimeMs)
    }

    /**
     * Moves the selected flag from the old tab to the new one, then redraws every tab so both
     * highlight states update. The header row is cleared before the new tab adds its own headers.
     */
    private fun onClickCategory(selectedItem: SportsViewModel.CategoryItem) {
        val gridAdapter = roundGridView.adapter as GridAdapter
        val oldSelectedItem = gridAdapter.items.first {
            (it as SportsViewModel.CategoryItem).isSelected
        }
        (oldSelectedItem as SportsViewModel.CategoryItem).isSelected = false
        selectedItem.isSelected = true
        gridAdapter.notifyItemRangeChanged(0, gridAdapter.items.size)

        rootGridHeaderView.removeAllViews()
        if (selectedItem.payload is IndividualSportsModel.MotorSportsRoundNameType) {
            // The circuit tab shows only the circuit image with the venue as header, or an empty
            // header if venue is null. It hides the rankings, the not-started panel and the date
            // row.
            if (selectedItem.payload == IndividualSportsModel.MotorSportsRoundNameType.CIRCUIT) {
                circuitContainer.isVisible = true
                rootGridView.isVisible = false
                roundStartedYetView.isVisible = false
                if (roundStartDateContainer.isVisible) {
                    roundStartDateContainer.isVisible = false
                }
                addHeaderView(competitionItem.venue ?: "")
            } else {
                circuitContainer.isVisible = false
                rootGridView.isVisible = true

                val raceWeek = resources.getString(tv.solvinia.stream.R.string.race_week)
                addHeaderView(raceWeek)
            }
        } else if (selectedItem.payload is IndividualSportsMgr.RoundItem) {
            // For a round tab, the date and status row is refreshed only while the competition
            // itself is live.
            val isLive = competitionItem.status == IndividualSportsMgr.IndividualSportsStatus.LIVE

            circuitContainer.isVisible = false
            if (isLive) {
                applyLiveTourUI(selectedItem.payload as IndividualSportsMgr.RoundItem)
            }
            onClickRound(selectedItem.payload as IndividualSportsMgr.RoundItem, isLive)
        }
    }

    /**
     * Switches to the compact layout used when the sub view is present. Margins and padding are
     * raw pixel values passed straight to setMargins and setPadding.
     */
    private fun applySmallUI(type: SportsType, startTimeMs: Long) {
        subView.isVisible = true
        competitionDesc.isVisible = false

        (competitionInfo.layoutParams as RelativeLayout.LayoutParams).apply {
            setMargins(0, 145, 0, 0)
            competitionInfo.layoutParams = this
        }

        (roundGridView.layoutParams as RelativeLayout.LayoutParams).apply {
            setMargins(0, 40, 0, 0)
            roundGridView.layoutParams = this
        }

        (rootGridHeaderView.layoutParams as RelativeLayout.LayoutParams).apply {
            // The header sits closer to the tabs (19 instead of 48) when the date row is already
            // shown between them.
            val topMargin = if (roundStartDateContainer.isVisible) {
                19
            } else {
                48
            }
            setMargins(0, topMargin, 0, 8)
            rootGridHeaderView.layoutParams = this
        }

        (circuitImage.layoutParams as RelativeLayout.LayoutParams).apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            circuitImage.layoutParams = this
        }


        competitionTitle.apply {
            // setTextSize with a single float argument is interpreted in sp.
            setTextSize(28f)
        }

        // SportsViewModel.isShowBroadCasters decides, from the sport type and start time, whether
        // the broadcaster search or the countdown fills the sub view.
        val subViewFragment: Fragment =
            if (SportsViewModel.isShowBroadCasters(type, startTimeMs)) {
                subFragment
            } else {
                countDownFragment
            }
        // replace removes any fragment already in event_sub_view. commit is asynchronous, so the
        // child fragment is not attached yet when this method returns.
        childFragmentManager.beginTransaction()
            .replace(
                R.id.event_sub_view,
                subViewFragment,
                "CompetitionFragment"
            ).commit()

        contentView.setPadding(56, 0, 56, 0)
    }

    /**
     * Only upward moves are rerouted, and only when focus would otherwise stay put.
     */
    override fun handleFocusSearch(focused: View?, direction: Int, next: View?): View? {
        return when (direction) {
            View.FOCUS_UP -> {
                if (focused == next) {
                    // Inside the root grid, a row below the first keeps the proposed view. From
                    // the first row, focus climbs to the round tabs if they are shown, or else the
                    // activity chooses.
                    if (rootGridView.selectedPosition > 0) {
                        next
                    } else {
                        if (roundGridView.isVisible) {
                            roundGridView
                        } else {
                            (requireActivity() as SportsActivity).focusSearchUp()
                        }
                    }
                } else {
                    next
                }
            }
            else -> {
                next
            }
        }
    }

    /**
     * Decides by the most recently added child fragment. Each branch returns the result of
     * requestFocus, or false when nothing was done.
     */
    override fun onBackPressed(): Boolean {
        // This check is true whenever there is at least one child fragment; with none, the else
        // branch applies the root grid rule alone.
        return if (childFragmentManager.fragments.lastOrNull() is Fragment) {
            val currentFragment = childFragmentManager.fragments.last()
            when {
                currentFragment === this -> {
                    if (rootGridView.hasFocus()) {
                        if (roundGridView.isVisible) {
                            roundGridView.requestFocus()
                        } else {
                            false
                        }
                    } else {
                        false
                    }
                }
                // With the countdown shown, back from the root grid returns focus to the round
                // tabs when they are visible.
                currentFragment is EventCountDownFragment -> {
                    if (rootGridView.hasFocus()) {
                        if (roundGridView.isVisible) {
                            roundGridView.requestFocus()
                        } else {
                            false
                        }
                    } else {
                        false
                    }
                }
                // While broadcasters are loading, the back key is handled entirely by the
                // broadcaster search fragment.
                currentFragment is BroadCasterLoadingFragment -> {
                    subFragment.onBackPressed()
                }
                currentFragment is BroadCasterSearchFragment ||
                        currentFragment is ChannelSearchedFragment -> {
                    // Back from the root grid, from the sub view or from the not-started alarm
                    // button returns to the round tabs. The exception is a channel result screen
                    // in the sub view, which first gets its own back handling.
                    if (rootGridView.hasFocus() && roundGridView.isVisible) {
                        roundGridView.requestFocus()
                    } else if (subView.hasFocus()) {
                        if (currentFragment is ChannelSearchedFragment) {
                            subFragment.onBackPressed()
                        } else {
                            roundGridView.requestFocus()
                        }
                    } else if (roundStartedYetView.isVisible && roundStartedYetAlarmBtn.hasFocus()) {
                        roundGridView.requestFocus()
                    } else {
                        false
                    }
                }
                else -> false
            }
        } else {
            if (rootGridView.hasFocus()) {
                if (roundGridView.isVisible) {
                    roundGridView.requestFocus()
                } else {
                    false
                }
            } else {
                false
            }
        }
    }

    /**
     * Fills the golf purse, points and winner share, and shows the small description. It hides the
     * round tabs, so golf on the scheduled and finished paths has no tab strip.
     */
    private fun applyGolfAdditionalUI(competitionItem: IndividualSportsMgr.CompetitionItem) {
        golfFedexPts.text = competitionItem.fedexWinPoints
        golfPurse.text = competitionItem.prizePool
        golfWinner.text = competitionItem.winnerShare
        golfAdditionalInfo.isVisible = true
        roundGridView.isVisible = false
        competitionDescSmall.apply {
            isVisible = true
            text = competitionItem.desc
        }
    }

    /**
     * Shows the round's date range. A FIXTURE round has no status icon, a LIVE round gets the live
     * icon, and any other status gets the finished icon.
     */
    private fun applyLiveTourUI(roundItem: IndividualSportsMgr.RoundItem) {
        roundStartDateContainer.isVisible = true
        roundStartDate.text = getRoundDate(roundItem)

        if (roundItem.status == IndividualSportsMgr.IndividualSportsStatus.FIXTURE) {
            roundStatusView.isVisible = false
        } else {
            roundStatusView.apply {
                isVisible = true
                val imageResID =
                    if (roundItem.status == IndividualSportsMgr.IndividualSportsStatus.LIVE) {
                        R.drawable.ic_golf_live
                    } else {
                        R.drawable.ic_golf_finish
                    }
                setImageResource(imageResID)
            }
        }
    }

    /**
     * A FIXTURE round replaces the rankings with the not-started panel. Only motor sports syncs
     * the panel's alarm icon with the round's isAlarm.
     */
    private fun onClickRound(roundItem: IndividualSportsMgr.RoundItem, isLiveCompetition: Boolean) {
        val isMotorSports = competitionItem.sportsType == SportsType.MOTOR_SPORTS
        if (roundItem.status == IndividualSportsMgr.IndividualSportsStatus.FIXTURE) {
            rootGridView.isVisible = false
            roundStartedYetView.isVisible = true
            if (isMotorSports) {
                roundStartedYetAlarmBtn.changeAlarmImage(
                    if (roundItem.isAlarm) R.drawable.ic_sports_alarm_set else R.drawable.ic_sports_alarm_unset
                )
            }
        } else {
            // A started round resets the grid to its first row and replaces all rows with that
            // round's rankings.
            rootGridView.isVisible = true
            rootGridView.selectedPosition = 0
            roundStartedYetView.isVisible = false
            val gridAdapter = rootGridView.adapter as GridAdapter
            gridAdapter.replaceItems(roundItem.rankingItems)
        }

        val headers =
            if (isMotorSports) {
                // Every ranking item is cast to MotorSportsRoundRanking here. A round counts as
                // having results once any entry has non-blank points, and that flag plus the live
                // state picks the motor header set.
                val todayRound =
                    roundItem.rankingItems.firstOrNull { (it as MotorSports.MotorSportsRoundRanking).points.isNotNullEmptyBlank() }
                MotorSports.RoundHeader.getRoundHeaders(isLiveCompetition, todayRound != null)
            } else {
                Golf.RoundHeader.getRoundHeaders(
                    roundItem.status == IndividualSportsMgr.IndividualSportsStatus.LIVE,
                    roundItem.nameType
                )
            }
        // Appends to the header row without clearing it. onClickCategory clears it first; the
        // initial live and finished builds start from an empty row.
        addHeaderViews(headers)
    }

    /**
     * The root grid lists every round with an alarm control. Clicking a row toggles that round's
     * alarm, then redraws all rows so the icon matches the new isAlarm.
     */
    internal fun applyScheduledUI(
        competitionId: String,
        competitionItem: IndividualSportsMgr.CompetitionItem
    ) {
        val gridView = rootGridView as CustomVerticalGridView
        gridView.apply {
            isFocusable = false

            val rootGridAdapter = GridAdapterRoundScheduled(
                competitionItem.rounds,
                alarmBtnFocusSearchListener,
                competitionItem.sportsType
            ).apply {
                verticalSpacing = getSpacing()
                onClickListeners = object : GridAdapter.OnItemClickListener {
                    override fun onItemClick(viewHolder: GridAdapter.ViewHolder) {
                        onClickAlarm(viewHolder.item as IndividualSportsMgr.RoundItem)
                        gridView.adapter?.notifyDataSetChanged()
                    }
                }
            }
            adapter = rootGridAdapter
        }
        when (competitionItem.sportsType) {
            SportsType.MOTOR_SPORTS -> {
                scheduledMotorUI(competitionId, competitionItem.desc)
            }
            else -> {
                scheduledGolfUI(competitionItem)
            }
        }

        // As on the live path, the small layout is skipped when there are no rounds.
        if (competitionItem.rounds.isNotEmpty()) {
            applySmallUI(competitionItem.sportsType, competitionItem.rounds.first().startTimeMs)
        }
    }

    /**
     * Returns an empty ranking adapter. MOTOR_SPORTS gets the racing layout, and any other type
     * falls back to the golf layout. isLive is passed through to the adapter.
     */
    private fun getRootGridAdapter(type: SportsType, isLive: Boolean): GridAdapter =
        when (type) {
            SportsType.MOTOR_SPORTS -> {
                GridAdapterRoundRanking(arrayListOf<Any>(), isLive)
            }
            else -> {
                GridAdapterGolfRoundRanking(arrayListOf<Any>(), isLive)
            }
        }

    /**
     * A null circuit image hides the round tabs entirely. A blank one leaves the strip visible but
     * empty. A non-blank one adds a circuit tab and a selected race-week tab.
     */
    private fun scheduledMotorUI(
        competitionId: String,
        competitionDescText: String?
    ) {
        val circuitImage = vm.getCircuitImage(competitionId)
        if (circuitImage != null) {
            if (circuitImage.isNotNullEmptyBlank()) {
                addCircuitItem(circuitImage, needWeeks = true)
            }
        } else {
            roundGridView.isVisible = false
        }

        val raceWeeks = getString(tv.solvinia.stream.R.string.race_week)
        addHeaderView(text = raceWeeks)

        competitionDescSmall.apply {
            isVisible = true
            text = competitionDescText
        }
    }

    /**
     * Golf fixtures show the golf info block and a single "fixtures" header above the round list.
     */
    private fun scheduledGolfUI(competitionItem: IndividualSportsMgr.CompetitionItem) {
        applyGolfAdditionalUI(competitionItem)

        val fixtures = getString(tv.solvinia.stream.R.string.fixtures)
        addHeaderView(fixtures)
    }

    /**
     * Builds one header spanning the whole row, left-padded by 24 px, with the centering rule
     * removed so the text is left-aligned.
     */
    private fun addHeaderView(text: String?) {
        val headerView = LayoutInflater.from(context)
            .inflate(R.layout.sports_quarter_score_item, rootGridHeaderView, false)
            .apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                setPadding(24, 0, 0, 0)
                isFocusable = false
                findViewById<TextView>(R.id.quarter_score_value).apply {
                    this.text = text
                    setTextColor(
                        resources.getColor(
                            R.color.common_text_desc,
                            null
                        )
                    )
                    (layoutParams as RelativeLayout.LayoutParams).removeRule(RelativeLayout.CENTER_IN_PARENT)
                }
            }
        rootGridHeaderView.addView(headerView)
    }

    /**
     * Focus on the root grid is requested only for scheduled competitions. It is posted so it runs
     * after the pending layout pass, when the rows exist. The header row is shown for every
     * status.
     */
    override fun loadSuccess() {
        super.loadSuccess()

        if (competitionItem.status == IndividualSportsMgr.IndividualSportsStatus.FIXTURE) {
            rootGridView.post { rootGridView.requestFocus() }
        }
        rootGridHeaderView.isVisible = true
    }

    /**
     * The circuit tab is inserted at index 0, unselected; the optional race-week tab is appended
     * and selected. For a scheduled race, an empty list becomes [CIRCUIT, RACE_WEEK] with
     * selection 1. For a live race with tabs [R1, R2*], it becomes [CIRCUIT, R1, R2*] with
     * selection 2.
     */
    private fun addCircuitItem(image: String, needWeeks: Boolean) {
        val gridAdapter = roundGridView.adapter as GridAdapter
        gridAdapter.items.add(
            0,
            SportsViewModel.CategoryItem(
                IndividualSportsModel.MotorSportsRoundNameType.CIRCUIT.getUiText(),
                IndividualSportsModel.MotorSportsRoundNameType.CIRCUIT,
                false
            )
        )
        if (needWeeks) {
            val raceWeeks = resources.getString(tv.solvinia.stream.R.string.race_week)
            gridAdapter.items.add(
                SportsViewModel.CategoryItem(
                    raceWeeks,
                    IndividualSportsModel.MotorSportsRoundNameType.RACE_WEEK,
                    isSelected = true
                )
            )
        }
        // indexOfFirst yields -1 when no tab is flagged selected.
        val selectedIndex = gridAdapter.items.indexOfFirst { (it as SportsViewModel.CategoryItem).isSelected }
        roundGridView.setSelectedPosition(selectedIndex)

        // Both listeners hide the spinner; only the error listener shows the fail view and swaps
        // in the error background.
        circuitImage.loadSportsImage(
            image,
            initListener = {
                circuitLoading.isVisible = false
                it.setBackgroundResource(R.drawable.bg_sports_circuit)
            },
            errorListener = {
                circuitLoading.isVisible = false
                circuitLoadFail.isVisible = true
                it.setBackgroundResource(R.drawable.ic_circuit_error_bg)
            }
        )
    }

    /**
     * Fills the podium with the team color and short name of each leading entry. Every item is
     * cast to MotorSportsRoundRanking, and Color.parseColor throws IllegalArgumentException for a
     * color string it cannot parse.
     */
    private fun showRacingRanking(rounds: ArrayList<IndividualSports.RoundRanking>) {
        racingRankingContainer.isVisible = true
        // At most three rankings are shown; a shorter list fills only the leading slots. Index 0
        // fills the first podium slot, 1 the second, and 2 the third.
        rounds.take(3).forEachIndexed { index, item ->
            val teamView = when (index) {
                0 -> {
                    rankingNumOneTeam
                }
                1 -> {
                    rankingNumTwoTeam
                }
                else -> {
                    rankingNumThreeTeam
                }
            }
            val nameView = when (index) {
                0 -> {
                    rankingNumOneName
                }
                1 -> {
                    rankingNumTwoName
                }
                else -> {
                    rankingNumThreeName
                }
            }
            // mutate gives this view its own drawable state, so tinting one podium icon does not
            // change other users of the same drawable.
            val tintDrawable = teamView.drawable.mutate()
            tintDrawable.setTint(
                Color.parseColor((item as MotorSports.MotorSportsRoundRanking).teamColor)
            )

            teamView.setImageDrawable(tintDrawable)
            nameView.text = item.tlaName
        }
    }

    /**
     * Appends one tab per round in list order, selected where the round is the recent one, then
     * selects the first flagged tab (-1 when none is flagged).
     */
    private fun addRounds(rounds: ArrayList<IndividualSportsMgr.RoundItem>) {
        val gridAdapter = roundGridView.adapter as GridAdapter
        rounds.forEach {
            gridAdapter.items.add(
                SportsViewModel.CategoryItem(
                    it.nameType.getUiText(),
                    it,
                    it.isRecentRound
                )
            )
        }
        val selectedIndex = gridAdapter.items.indexOfFirst { (it as SportsViewModel.CategoryItem).isSelected }
        roundGridView.setSelectedPosition(selectedIndex)
    }

    /**
     * The root grid starts with the overall contestants in a non-live ranking layout; the
     * sport-specific step below may replace those rows.
     */
    internal fun applyFinishedUI(
        competitionId: String,
        competitionItem: IndividualSportsMgr.CompetitionItem
    ) {
        (rootGridView as CustomVerticalGridView).apply {
            val rootGridAdapter = getRootGridAdapter(competitionItem.sportsType, false)
            verticalSpacing = rootGridAdapter.getSpacing()
            rootGridAdapter.items.addAll(competitionItem.contestants)
            adapter = rootGridAdapter
        }

        when (competitionItem.sportsType) {
            SportsType.MOTOR_SPORTS -> {
                applyFinishedMotorSportsUI(competitionId, competitionItem)
            }
            else -> {
                applyFinishedGolfUI(competitionItem)
            }
        }
    }

    /**
     * Uses the full description instead of the small one, and does not call applySmallUI, so the
     * sub view stays hidden. Both rounds.first and rounds.last throw on an empty list.
     */
    private fun applyFinishedMotorSportsUI(
        competitionId: String,
        competitionItem: IndividualSportsMgr.CompetitionItem
    ) {
        val rounds = competitionItem.rounds
        competitionDesc.apply {
            isVisible = true
            text = competitionItem.desc
        }

        addRounds(rounds)

        val currentRound = rounds.first { it.isRecentRound }
        // If the recent round has started, this replaces the contestant rows added in
        // applyFinishedUI with that round's rankings and header columns.
        onClickRound(currentRound, false)
        val circuitImage = vm.getCircuitImage(competitionId)
        if (circuitImage != null) {
            if (circuitImage.isNotNullEmptyBlank()) {
                addCircuitItem(circuitImage, false)
            }
        }

        // The podium comes from the last round in the list, which need not be the recent round
        // selected above.
        val rankings = rounds.last().rankingItems
        if (rankings.isNotEmpty()) {
            showRacingRanking(rankings)
        }
    }

    /**
     * Finished golf keeps the contestant rows and adds the fixed finished header set.
     */
    private fun applyFinishedGolfUI(competitionItem: IndividualSportsMgr.CompetitionItem) {
        applyGolfAdditionalUI(competitionItem)
        addHeaderViews(Golf.RoundHeader.getFinishedUI())
    }

    /**
     * Each header is a zero-width column sized by its weight; headers weighted 1 and 3 take a
     * quarter and three quarters of the row. Driver, car and player columns are left-aligned; the
     * others stay centered.
     */
    private fun addHeaderViews(headers: List<IndividualSports.CompetitionResultHeader>) {
        headers.forEach { header ->
            val headerView = LayoutInflater.from(context)
                .inflate(R.layout.sports_quarter_score_item, rootGridHeaderView, false)
                .apply {
                    layoutParams = LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        header.weight
                    )
                    isFocusable = false
                    findViewById<TextView>(R.id.quarter_score_value).apply {
                        text = header.title
                        setTextColor(
                            resources.getColor(
                                R.color.common_text_desc,
                                null
                            )
                        )
                        if (header == MotorSports.RoundHeader.DRIVER ||
                            header == MotorSports.RoundHeader.CAR ||
                            header == Golf.RoundHeader.PLAYER
                        ) {
                            (layoutParams as RelativeLayout.LayoutParams).removeRule(RelativeLayout.CENTER_IN_PARENT)
                        }
                    }
                }
            rootGridHeaderView.addView(headerView)
        }
    }

    /**
     * The listener is registered before the request so that a quick response still reaches it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vm.registerResultListener(resultListener)
        vm.requestResult()
    }

    private fun getRoundDate(roundItem: IndividualSportsMgr.RoundItem): String {
        // The sport type comes from vm.sports, not from competitionItem.
        val isMotorSports = vm.sports.sportsType == SportsType.MOTOR_SPORTS
        // Motor sports shows "start - end", with the end time in the event time format. Golf wraps
        // the start date in the local game-day string.
        val monthDateTimeFormat =
            SportsViewModel.getTourRoundDateFormat(requireContext(), true, isMotorSports)

        val startDate = monthDateTimeFormat.format(roundItem.startTimeMs)

        return if (isMotorSports) {
            "$startDate - ${
                SportsViewModel.getEventTimeFormat(
                    requireContext()
                ).format(roundItem.endTimeMs)
            }"
        } else {
            getString(
                tv.solvinia.stream.R.string.game_day_local_time,
                startDate
            )
        }
    }

    /**
     * roundId must parse as an Int, or toInt throws NumberFormatException. An existing alarm is
     * deleted by that id; otherwise one is set for the round within competitionItem.
     */
    internal fun onClickAlarm(roundItem: IndividualSportsMgr.RoundItem) {
        val roundTextID = roundItem.roundId
        if (roundItem.isAlarm) {
            SportsAlarmMgr.get().deleteAlarm(roundTextID.toInt())
        } else {
            SportsAlarmMgr.get().setAlarm(roundItem, competitionItem)
        }
        // The flag is flipped only after the alarm call, and callers read it afterwards to pick
        // the icon.
        roundItem.isAlarm = !roundItem.isAlarm
    }

    companion object
}
