/*
 * Shows the detail screen for one match, choosing what to load from the match status kept in the
 * view model and what to draw from the sport type. onViewCreated picks one of two requests:
 * head-to-head records for an upcoming fixture, or full match data otherwise. Each request
 * registers a one-shot listener that unregisters itself before drawing. A result can send the flow
 * back to the other request: a fixture reply from the match request asks for head-to-head, and a
 * postponed head-to-head reply asks for match data. Drawing sets the grid adapter before any rows
 * are added to it, and loadSuccess runs last to hide the spinner and refresh the grid.
 */
package tv.solvinia.mol3.sports.league.match

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.manager.SupportRequestManagerFragment
import kotlinx.coroutines.launch
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.isNotNullEmptyBlank
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.BackPressFragment
import tv.solvinia.mol3.sports.BaseGridFragment
import tv.solvinia.mol3.sports.CustomVerticalGridView
import tv.solvinia.mol3.sports.GridAdapter
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.mol3.sports.TeamSportsMgr.MatchData
import tv.solvinia.mol3.sports.TeamSportsMgr.RelativeRecord
import tv.solvinia.mol3.sports.TeamSportsMgr.SportsPlayer
import tv.solvinia.mol3.sports.league.match.MatchesMgr.TotalValues
import tv.solvinia.mol3.sports.league.match.MatchesMgrBaseball.Pitcher
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.sports.SportsCustomMgr
import tv.solvinia.molprovider.sports.SportsCustomMgr.TeamLogoInfo
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.team.TeamSportsConfig.MatchStatusType

class MatchDetailFragment : BaseGridFragment(), BackPressFragment {
    companion object {
        private const val TAG = "MatchDetailFragment"
    }

    private lateinit var subView: View
    private lateinit var fragmentContainer: View
    /**
     * Created on first use and then reused, so applySmallUI and onBackPressed work on the same
     * broadcaster search instance.
     */
    private val subFragment: BroadCasterSearchFragment by lazy { BroadCasterSearchFragment() }
    /**
     * Created on first use and then reused; applySmallUI shows it instead of the broadcaster
     * search when isShowBroadCasters returns false.
     */
    private val countDownFragment: EventCountDownFragment by lazy { EventCountDownFragment() }
    internal lateinit var matchDetailFixtureHeader: MatchDetailFixtureHeaderView
    private lateinit var matchDetailInfoView: MatchDetailInfoView
    private lateinit var matchDetailResultText: TextView
    private lateinit var scorerEmptyView: TextView

    private lateinit var scorerSmallContainer: View
    private lateinit var homeScorerSmallGridView: CustomVerticalGridView
    private lateinit var awayScorerSmallGridView: CustomVerticalGridView

    private lateinit var baseBallLiveHeaderPlayerInfoContainer: View
    private lateinit var liveAwayPlayerView: BaseBallPlayerView
    private lateinit var liveHomePlayerView: BaseBallHomePlayerView

    private lateinit var winningPitcher: BaseBallPlayerView
    private lateinit var loosingPitcher: BaseBallPlayerView
    private lateinit var savePitcher: BaseBallPlayerView

    private lateinit var matchDetailQuarterHeader: LinearLayout
    private lateinit var matchDetailQuarterHeaderContainer: View
    private lateinit var quarterHeaderTeamInfo: View

    /**
     * Stays null until setMatchDetailInfo is called with isPeriodSportWithGoals true, so every use
     * goes through a safe call.
     */
    internal var scrollProvider: InfiniteScorerScrollProvider? = null;

    /**
     * Lazy, so the same listener object is passed to register and unregister for the whole life of
     * the fragment.
     */
    private val matchesListener: MatchesMgr.MatchesListener by lazy {
        object : MatchesMgr.MatchesListener {
            override fun onMatchSuccess(matchId: String, matchData: MatchData) {
                // Unregisters before any drawing, so each registration handles at most one reply.
                vm.unregisterMatchesListener(this)
                Clog.r(TAG, "onMatchSuccess $matchId, ${matchData.type}")

                mainScope.launch {
                    // The match request can still return a fixture, for example when onViewCreated
                    // sent a fixture whose start time has passed; head-to-head is then drawn in
                    // place of match data.
                    if (matchData.type.isFixture) {
                        requestHead2Head(matchId)
                    } else {
                        val type = matchData.sportsType
                        when (type) {
                            SportsType.FOOTBALL -> {
                                footballMatchSuccess(matchData)
                            }

                            SportsType.CRICKET -> {
                                cricketMatchSuccess(matchData)
                            }

                            else -> {
                                // Sports other than football and cricket all share the period
                                // layout; baseball then adds pitcher and player views, while
                                // American football and ice hockey add scorer lists and start the
                                // scroller.
                                matchSuccessPeriodSport(matchData = matchData)
                                when (type) {
                                    SportsType.BASEBALL -> {
                                        initBaseballPlayerView(matchData)
                                    }

                                    SportsType.AMERICAN_FOOTBALL, SportsType.ICE_HOCKEY -> {
                                        setPeriodSportScorers(matchData)
                                        scrollProvider?.startScroll()
                                    }

                                    else -> {}
                                }

                            }

                        }
                    }
                }
            }

            override fun onMatchFail(matchId: String, error: ApiErr) {
                vm.unregisterMatchesListener(this)
                Clog.r(TAG, "onMatchFail $matchId")
                // Either listener's failure ends on the failure view, and no retry is made here.
                showLoadFailView()
            }
        }
    }

    /**
     * Lazy for the same reason as matchesListener: one object is both registered and unregistered.
     */
    private val headToHeadListener: MatchesMgr.HeadToHeadListener by lazy {
        object : MatchesMgr.HeadToHeadListener {
            override fun onSuccess(matchData: MatchData, relativeRecords: ArrayList<RelativeRecord>, totalValues: TotalValues) {
                vm.unregisterHead2HeadListener(this)
                Clog.r(TAG, "onHeadToHeadSuccess ${matchData.matchId}, ${matchData.type}")

                mainScope.launch {
                    // A postponed fixture is drawn from match data, so the head-to-head reply is
                    // dropped and the match request is made.
                    if (matchData.type.isPostponed) {
                        requestMatches(matchData)
                    } else {
                        setAdapter(GridAdapterVerticalMatchDetailFixture(relativeRecords))

                        // False means no scorer grids are set up, because a fixture has no scorers
                        // to list.
                        setMatchDetailInfo(matchData, false)
                        matchDetailFixtureHeader.setTotalData(totalValues)
                        matchDetailFixtureHeader.visibility = View.VISIBLE

                        loadSuccess()
                    }
                }
            }

            override fun onFailed() {
                vm.unregisterHead2HeadListener(this)
                showLoadFailView()
            }
        }
    }

    /**
     * Looks up every view once; all the lateinit fields used by the drawing methods are assigned
     * here, so those methods must not run before this.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_match_detail, container, false)
                .also { view ->
                    subView = view.findViewById(R.id.event_sub_view)
                    loadingView = view.findViewById(R.id.competition_loading)
                    fragmentContainer = view.findViewById(R.id.fragment_match_detail_container)
                    matchDetailInfoView = view.findViewById(R.id.match_detail_info_view)
                    matchDetailFixtureHeader = view.findViewById(R.id.match_detail_fixture_header_view)

                    scorerEmptyView = view.findViewById(R.id.scorer_empty_text)


                    scorerSmallContainer = view.findViewById(R.id.match_detail_scorers_container_small)
                    homeScorerSmallGridView = view.findViewById(R.id.left_team_scorers_small)
                    // The scorer grids are only read, never navigated, so focus stays on the
                    // detail info and the main grid.
                    homeScorerSmallGridView.isFocusable = false

                    awayScorerSmallGridView = view.findViewById(R.id.right_team_scorers_small)
                    awayScorerSmallGridView.isFocusable = false

                    baseBallLiveHeaderPlayerInfoContainer = view.findViewById(R.id.match_detail_base_ball_live_player_info)
                    liveAwayPlayerView = view.findViewById(R.id.live_away_player_view)
                    liveHomePlayerView = view.findViewById(R.id.live_home_player_view)

                    matchDetailQuarterHeader = view.findViewById(R.id.match_detail_quarter_header)
                    matchDetailQuarterHeaderContainer = view.findViewById(R.id.match_detail_quarter_header_container)
                    quarterHeaderTeamInfo = view.findViewById(R.id.match_detail_quarter_header_team_info)

                    matchDetailResultText = view.findViewById(R.id.match_detail_cricket_substring_large)


                    winningPitcher = view.findViewById(R.id.winning_pitcher)
                    loosingPitcher = view.findViewById(R.id.loosing_pitcher)
                    savePitcher = view.findViewById(R.id.save_pitcher)

                    loadFailView = view.findViewById(R.id.competition_load_fail_view)

                    // The main grid is not focusable itself; focusSearchListener is given to it
                    // for focus searches.
                    rootGridView = view.findViewById<CustomVerticalGridView>(R.id.match_detail_grid_view).apply {
                        isFocusable = false
                        setListener(focusSearchListener)
                    }

                }
    }

    /**
     * Picks the scorer adapter from the sport and whether the match is played. Football and
     * cricket always use GridAdapterVerticalScorer, with the side flag and the not-played flag
     * passed through. Other sports swap adapters between sides. A played match uses the plain
     * adapter on the left and the opposite adapter on the right. An unplayed match uses the
     * opposite adapter on the left and the plain adapter, with the last flag true, on the right.
     */
    private fun initScoreGridView(view: CustomVerticalGridView, type: SportsType, status: MatchStatusType, list: ArrayList<GridAdapterVerticalScorer.Scorer>, isLeft: Boolean) {
        val isPlayed = status.isPlayed
        val adapter = when (type) {
            SportsType.FOOTBALL, SportsType.CRICKET -> GridAdapterVerticalScorer(list, isLeft, !isPlayed)
            else -> {
                if (isPlayed) {
                    if (isLeft) GridAdapterVerticalScorer(list, true, false) else GridAdapterVerticalOppositeScorer(list)
                } else {
                    if (isLeft) GridAdapterVerticalOppositeScorer(list) else GridAdapterVerticalScorer(list, false, true)
                }
            }
        }
        view.adapter = adapter
        // Each call gives the grid a new adapter and layout manager, replacing whatever it had.
        view.layoutManager = LinearLayoutManager(context)
    }

    /**
     * Grid spacing comes from the adapter, so switching adapter kinds also switches row spacing.
     */
    internal fun setAdapter(adapter: GridAdapter) {
        rootGridView.adapter = adapter
        rootGridView.verticalSpacing = adapter.getSpacing()
    }

    /**
     * Used only for matches that are neither played nor postponed. It narrows the content padding
     * and shows the side panel.
     */
    private fun applySmallUI(sportsType: SportsType, timeMs: Long) {
        resources.getDimensionPixelSize(R.dimen.sports_match_detail_content_container_padding_horizontal_small).let { padding ->
            fragmentContainer.setPadding(padding, 0, padding, 0)
            subView.visibility = View.VISIBLE

            // The choice of panel depends on the sport and the start time. Replace with the same
            // container id means a later call swaps the panel instead of stacking it.
            val fragment = if (SportsViewModel.isShowBroadCasters(sportsType, timeMs)) subFragment else countDownFragment
            childFragmentManager
                .beginTransaction()
                .replace(R.id.event_sub_view, fragment, TAG)
                .commit()
        }
    }

    /**
     * The right team counts as home here: a player whose teamId equals rightTeam.teamId goes to
     * liveHomePlayerView. The when checks win, then lose, then save, so a pitcher with several
     * flags fills only the first matching slot. Pitchers with no flag, and all non-pitchers, go to
     * the live player views.
     */
    internal fun initBaseballPlayerView(matchData: MatchData) {
        matchData.players.forEach { player ->
            val isHomeTeam = player.teamId == matchData.rightTeam.teamId
            if (player is Pitcher) {
                when {
                    player.isWinningPitcher -> winningPitcher.apply {
                        setItem(this@MatchDetailFragment.resources.getString(tv.solvinia.stream.R.string.win), player)
                        visibility = View.VISIBLE
                    }

                    player.isLoosingPitcher -> loosingPitcher.apply {
                        setItem(this@MatchDetailFragment.resources.getString(tv.solvinia.stream.R.string.lose), player)
                        visibility = View.VISIBLE

                    }

                    player.isSavePitcher -> savePitcher.apply {
                        setItem(this@MatchDetailFragment.resources.getString(tv.solvinia.stream.R.string.save), player)
                        visibility = View.VISIBLE
                    }

                    else -> setBaseBallPlayerView(player, isHomeTeam)
                }
            } else {
                setBaseBallPlayerView(player, isHomeTeam)
            }
        }
    }

    /**
     * Draws the period (quarter) table, with two rows of PeriodMatchDetailData and one header
     * column per stats entry that has a title. Example: three entries titled "1", "2", "3" give
     * three header columns and three values per team, in list order. Only American football and
     * ice hockey get scorer grids set up.
     */
    internal fun matchSuccessPeriodSport(matchData: MatchData) {
        val list = matchData.matchStatsDatas
        val sportsType = matchData.sportsType
        setMatchDetailInfo(matchData, sportsType == SportsType.AMERICAN_FOOTBALL || sportsType == SportsType.ICE_HOCKEY)
        setAdapter(GridAdapterVerticalMatchDetailPeriod())

        // True for matches neither played nor postponed, the same case in which setMatchDetailInfo
        // switches to the small layout.
        val isSmallUiUpAvailable = !matchData.type.isPlayed && !matchData.type.isPostponed
        val homeTeamData = PeriodMatchDetailData(
                SportsCustomMgr.getTeamLogo(sportsType, matchData.leftTeam.teamId),
                matchData.leftTeam.tlaName,
                matchData.leftTeam.originName,
                ArrayList(),
                isSmallUiUpAvailable
        )

        val awayTeamData = PeriodMatchDetailData(
                SportsCustomMgr.getTeamLogo(sportsType, matchData.rightTeam.teamId),
                matchData.rightTeam.tlaName,
                matchData.rightTeam.originName,
                ArrayList(),
                isSmallUiUpAvailable)

        // An entry whose title is null adds no header column but still adds a value to both teams,
        // so the header can have fewer columns than the rows have values.
        list.forEach {
            it.title?.let { addPeriodHeaderView(it) }
            homeTeamData.quarterValues.add(it.valueLT)
            awayTeamData.quarterValues.add(it.valueRT)
        }

        (rootGridView.adapter as GridAdapter).items.apply {
            add(homeTeamData)
            add(awayTeamData)
        }

        matchDetailQuarterHeaderContainer.visibility = View.VISIBLE

        loadSuccess()
    }

    /**
     * Each call passes the player to the view for that side and makes the shared container
     * visible.
     */
    private fun setBaseBallPlayerView(player: SportsPlayer, isHomeTeam: Boolean) {
        if (isHomeTeam) liveHomePlayerView.setItem(player) else liveAwayPlayerView.setItem(player)
        baseBallLiveHeaderPlayerInfoContainer.visibility = View.VISIBLE
    }

    /**
     * Shows the info view and, when isPeriodSportWithGoals is true, sets up both scorer grids with
     * empty lists for setScorers to fill later. The grids are the info view's own when the match
     * is played and the small ones otherwise; the scroll provider is built over the same pair.
     * Matches neither played nor postponed also get the small layout.
     */
    internal fun setMatchDetailInfo(matchData: MatchData, isPeriodSportWithGoals: Boolean) {
        matchDetailInfoView.setMatchData(matchData)
        if (isPeriodSportWithGoals) {
            initScoreGridView(getScorersGridViewLT(matchData.type), matchData.sportsType, matchData.type, ArrayList(), true)
            initScoreGridView(getScorersGridViewRT(matchData.type), matchData.sportsType, matchData.type, ArrayList(), false)

            scrollProvider = InfiniteScorerScrollProvider(matchDetailInfoView.context, getScorersGridViewLT(matchData.type), getScorersGridViewRT(matchData.type));
            if (matchData.type.isPlaying) {
                scorerSmallContainer.visibility = View.VISIBLE;
            } else {
                matchDetailInfoView.scorerContainer.visibility = View.VISIBLE
            }
        }

        if (!matchData.type.isPlayed && !matchData.type.isPostponed) {
            // Non-football sports get a 0.77 to 0.23 split between the quarter header and the team
            // info column in the small layout.
            if (matchData.sportsType != SportsType.FOOTBALL) {
                (matchDetailQuarterHeader.layoutParams as LinearLayout.LayoutParams).let { params ->
                    matchDetailQuarterHeader.layoutParams = params.apply { weight = 0.77f }
                }
                (quarterHeaderTeamInfo.layoutParams as LinearLayout.LayoutParams).let { params ->
                    quarterHeaderTeamInfo.layoutParams = params.apply { weight = 0.23f }
                }
            }

            // The result line is shown only for a playing match with non-blank text. The grid is
            // then placed below that text so the two do not overlap.
            val hasSubString = null != matchData.subString && matchData.subString.isNotNullEmptyBlank()
            if (hasSubString && matchData.type.isPlaying) {
                rootGridView.apply {
                    (layoutParams as RelativeLayout.LayoutParams).let { params ->
                        layoutParams = params.apply { addRule(RelativeLayout.BELOW, R.id.match_detail_cricket_substring_large) }
                    }
                }
                matchDetailResultText.apply {
                    text = matchData.subString
                    visibility = View.VISIBLE
                }
            }

            applySmallUI(matchData.sportsType, matchData.timeMs)
        }

        matchDetailInfoView.visibility = View.VISIBLE
    }

    /**
     * Requires setMatchDetailInfo(matchData, true) to have run first, because both scorer grids
     * must already hold a GridAdapter; the cast fails otherwise. A scorer whose teamId is not the
     * left team's goes to the away list. Example: five home scorers while playing is over 4, so
     * the small container is set to 190 pixels high.
     */
    private fun setScorers(list: ArrayList<GridAdapterVerticalScorer.Scorer>, matchData: MatchData) {
        val homeAdapter = getScorersGridViewLT(matchData.type).adapter as GridAdapter
        val awayAdapter = getScorersGridViewRT(matchData.type).adapter as GridAdapter

        val  hasScorers = list.isNotEmpty()
        if (hasScorers) {
            list.forEach { scorer ->
                val adapter = if (matchData.leftTeam.teamId == scorer.teamId) homeAdapter else awayAdapter
                adapter.items.add(scorer)
            }
            // The range starts at 0 and covers the whole count, which treats every item as newly
            // inserted; this matches the empty lists set up in setMatchDetailInfo.
            homeAdapter.notifyItemRangeInserted(0, homeAdapter.itemCount)
            awayAdapter.notifyItemRangeInserted(0, awayAdapter.itemCount)

            if (matchData.type.isPlaying && (homeAdapter.itemCount > 4 || awayAdapter.itemCount > 4)) {
                scorerSmallContainer.layoutParams = scorerSmallContainer.layoutParams.apply { height = 190 }
            }
        } else {
            scorerEmptyView.visibility = View.VISIBLE
        }
    }

    /**
     * Sends focus to the info view, hides the loading view and refreshes every grid row. With no
     * adapter, the count is 0 and nothing is refreshed.
     */
    override fun loadSuccess() {
        matchDetailInfoView.requestFocus()
        loadingView.visibility = View.GONE
        rootGridView.adapter?.notifyItemRangeChanged(0, rootGridView.adapter?.itemCount ?: 0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        vm.getMatchData().let {
            when (it.type) {
                // A fixture whose start time has already passed asks for match data, since it may
                // be under way; an upcoming fixture shows head-to-head.
                MatchStatusType.FIXTURE -> if (System.currentTimeMillis() > it.timeMs) requestMatches(it) else requestHead2Head(it.matchId)
                else -> requestMatches(it)
            }
        }
    }

    /**
     * The listener is registered before the request, so a reply that comes back at once still
     * reaches it.
     */
    internal fun requestHead2Head(matchId: String) {
        vm.registerHead2HeadListener(headToHeadListener)
        vm.requestHeadToHead(matchId)
    }

    /**
     * Always registers the listener. When the season check fails, no request is sent and dummy
     * stats are drawn at once, so the registered listener gets no reply from this call.
     */
    internal fun requestMatches(matchData: MatchData) {
        vm.registerMatchesListener(matchesListener)

        if (vm.isValidSeasonMatch(matchData.competitionId, matchData.seasonId)) {
            // The last argument is true for a playing match or a fixture, and false otherwise.
            vm.requestMatches(matchData.matchId, matchData.competitionId, (matchData.type.isPlaying || matchData.type.isFixture))
        } else {
            when (matchData.sportsType) {
                SportsType.FOOTBALL, SportsType.CRICKET -> {
                    val adapter = GridAdapterVerticalMatchDetailTeamStats(false)
                    setMatchDetailInfo(matchData = matchData, false)
                    adapter.items.addAll(vm.getMatchDetailDummyMatchStatsDatas())
                    setAdapter(adapter)
                    loadSuccess()
                }

                else -> {
                    // Replaces the stats rows on matchData itself, so the period table is drawn
                    // from the dummy rows.
                    matchData.matchStatsDatas.apply { clear(); addAll(vm.getMatchDetailDummyMatchStatsDatas()) }
                    matchSuccessPeriodSport(matchData)
                }
            }
        }
    }

    /**
     * Played matches use the info view's scorer grid; all others use the small grid.
     * setMatchDetailInfo and setScorers both call this, so they reach the same view for the same
     * status.
     */
    private fun getScorersGridViewLT(type: MatchStatusType): CustomVerticalGridView {
        return if (type.isPlayed) matchDetailInfoView.scorersGridViewLT else homeScorerSmallGridView
    }

    private fun getScorersGridViewRT(type: MatchStatusType): CustomVerticalGridView {
        return if (type.isPlayed) matchDetailInfoView.scorersGridViewRT else awayScorerSmallGridView
    }

    /**
     * Appends one equal-width column to the quarter header. Width 0 with weight 1 makes all the
     * added columns share the space left after the weights set in setMatchDetailInfo.
     */
    private fun addPeriodHeaderView(valueText: String) {
        val inflater = LayoutInflater.from(context)
        val childLayout = inflater.inflate(R.layout.sports_quarter_score_item, matchDetailQuarterHeader, false)
        val width = 0
        val height = LinearLayout.LayoutParams.MATCH_PARENT
        val weight = 1.0f
        val layoutParams = LinearLayout.LayoutParams(width, height, weight).apply {
            gravity = Gravity.CENTER
        }
        childLayout.apply {
            isFocusable = false
            this.layoutParams = layoutParams
        }
        childLayout.findViewById<TextView>(R.id.quarter_score_value).apply {
            text = valueText
            setTextColor(childLayout.resources.getColor(R.color.common_text_desc, null))
        }

        matchDetailQuarterHeader.addView(childLayout)
    }

    /**
     * The order matters. The scorer grids are created in setMatchDetailInfo before
     * setFootballScorers fills them, and the stats adapter is set before its rows are added and
     * refreshed by loadSuccess.
     */
    internal fun footballMatchSuccess(matchData: MatchData) {
        setMatchDetailInfo(matchData, true)
        setAdapter(GridAdapterVerticalMatchDetailTeamStats(!matchData.type.isPlayed))

        setFootballScorers(matchData)

        val adapter = rootGridView.adapter as GridAdapter
        adapter.items.addAll(matchData.matchStatsDatas)
        loadSuccess()
        scrollProvider?.startScroll()
    }

    /**
     * Like footballMatchSuccess but without scorer grids or scrolling, since false is passed to
     * setMatchDetailInfo.
     */
    internal fun cricketMatchSuccess(matchData: MatchData) {
        setMatchDetailInfo(matchData, false)
        setAdapter(GridAdapterVerticalMatchDetailTeamStats(!matchData.type.isPlayed))

        val adapter = rootGridView.adapter as GridAdapter
        adapter.items.addAll(matchData.matchStatsDatas)
        loadSuccess()
    }

    /**
     * Returns true only when back is handled. A played match never handles it. Otherwise the child
     * fragments are walked from last to first, skipping Glide's request manager fragments. Back
     * goes to the broadcaster search only when the topmost remaining child is neither this
     * fragment nor the countdown.
     */
    override fun onBackPressed(): Boolean {
        return if (!vm.getMatchData().type.isPlayed) {
            var fragment: Fragment? = null
            // Starting the iterator at the list size lets hasPrevious and previous walk from the
            // newest child to the oldest.
            var iter = childFragmentManager.fragments.listIterator(childFragmentManager.fragments.size)
            while (iter.hasPrevious()) {
                val child = iter.previous()
                if (child !is SupportRequestManagerFragment) {
                    fragment = child
                    break
                }
            }
            if (fragment != null && fragment != this && fragment !is EventCountDownFragment) {
                subFragment.onBackPressed()
            } else {
                false
            }
        } else {
            false
        }
    }

    /**
     * Builds the scorer rows for football from scoreRecords, then passes them to setScorers for
     * splitting by team.
     */
    private fun setFootballScorers(matchData: MatchData) {
        val scorers = ArrayList<GridAdapterVerticalScorer.Scorer>()
        val leftTeamId = matchData.leftTeam.teamId
        val rightTeamId = matchData.rightTeam.teamId
        matchData.scoreRecords.forEach { record ->
            // An own goal counts for the opposing team
            val isLeftTeam: Boolean = when (record.type) {
                /**
                 * Example: an own goal recorded with the left team's id gives false, so it is
                 * listed under the right team.
                 */
                GridAdapterVerticalScorer.GoalType.OG.typeName -> leftTeamId != record.teamId
                else -> leftTeamId == record.teamId
            }
            val teamId = if (isLeftTeam) leftTeamId else rightTeamId

            val name = record.shortName
            // Example: minute "45" with minuteExtra "2" gives "45 + 2", and the next step adds the
            // minute mark, giving "45 + 2'".
            var time = if (record.minuteExtra.isNotEmpty()) {
                record.minute + " + " + record.minuteExtra
            } else {
                record.minute
            }
            time = String.format("$time" + '\'')

            val type = GridAdapterVerticalScorer.GoalType.getType(record.type)
            // Plain goals are stored as UNKNOWN; every other goal type is kept as getType returned
            // it.
            scorers.add(GridAdapterVerticalScorer.Scorer(teamId, name, time, if (type == GridAdapterVerticalScorer.GoalType.G) GridAdapterVerticalScorer.GoalType.UNKNOWN else type))
        }

        setScorers(scorers, matchData)
    }


    /**
     * Any record whose teamId is not the left team's is placed with the right team. record.minute
     * must be an integer string, because toInt throws on anything else.
     */
    internal fun setPeriodSportScorers(matchData: MatchData) {
        val scorers = ArrayList<GridAdapterVerticalScorer.Scorer>()
        val leftTeamId = matchData.leftTeam.teamId
        val rightTeamId = matchData.rightTeam.teamId
        matchData.scoreRecords.forEach { record ->
            val teamId = if (leftTeamId == record.teamId) leftTeamId else rightTeamId

            val name = record.shortName
            var time = if (matchData.sportsType == SportsType.ICE_HOCKEY) {
                val periodTitle = when (record.period) {
                    "ice_p1s" -> "1P  "
                    "ice_p2s" -> "2P  "
                    "ice_p3s" -> "3P  "
                    else -> "OT  "
                }
                // Ice hockey periods last 20 minutes
                val minuteTitle = (record.minute.toInt().rem(20)).toString()
                // The minute is taken within its period. Example: minute "47", second "5", period
                // "ice_p3s" gives 47 rem 20 = 7 and shows "3P  07:05"; minute "20" gives "00".
                // Unknown period codes show as "OT".
                periodTitle + formatScoreTime(minuteTitle) + ":" + formatScoreTime(record.second)
            } else {
                val periodTitle = when (record.period) {
                    "amf_p1s" -> "1Q  "
                    "amf_p2s" -> "2Q  "
                    "amf_p3s" -> "3Q  "
                    "amf_p4s" -> "4Q  "
                    else -> "OT  "
                }
                // American football quarters last 15 minutes
                val minuteTitle = (record.minute.toInt().rem(15)).toString()
                // Same idea with 15-minute quarters. Example: minute "38" in "amf_p3s" gives 38
                // rem 15 = 8 and shows "3Q  08:" followed by the padded second.
                periodTitle + formatScoreTime(minuteTitle) + ":" + formatScoreTime(record.second)
            }

            val type = GridAdapterVerticalScorer.GoalType.getType(record.type)
            scorers.add(GridAdapterVerticalScorer.Scorer(teamId, name, time, type))
        }

        setScorers(scorers, matchData)
    }

    /**
     * Pads with leading zeros to two characters: "7" becomes "07", while "12" and longer strings
     * are left as they are.
     */
    private fun formatScoreTime(time: String): String {
        return time.padStart(2, '0')
    }

    /**
     * One row of the period table. quarterValues holds one value per stats entry, in the same
     * order as the header columns that were added. isSmallUI carries the small-layout test from
     * matchSuccessPeriodSport.
     */
    class PeriodMatchDetailData(val teamLogo: TeamLogoInfo?, val teamTlaName: String, val teamName: String, val quarterValues: ArrayList<String>, val isSmallUI: Boolean)


    override fun onDestroyView() {
        super.onDestroyView()
        /**
         * Stops the scorer scroll when the views go away; it is a no-op when no provider was
         * created.
         */
        scrollProvider?.stopScroll();
    }

}
