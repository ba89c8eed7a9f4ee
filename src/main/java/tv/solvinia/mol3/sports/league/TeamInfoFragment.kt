/*
 * Shows a team's header (name, venue with nickname, and establishment), YouTube and favourite
 * buttons, and a vertical grid with rows of previous and fixture matches. onViewCreated registers
 * the alarm callback and both view-model listeners, then requests team info. teamInfoListener
 * fills the header and appends the rows. It also collects matches whose start time has passed into
 * liveMatches and requests fresh data for each one. Each refreshed match reaches replaceItem
 * through TeamInfoMatchesListener, which swaps the cell and drops the match from liveMatches.
 * loadSuccess runs once liveMatches is empty, or straight away if it never filled.
 */
package tv.solvinia.mol3.sports.league

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.launch

import tv.solvinia.mol3.isNullOrEmptyOrBlank
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.BaseGridFragment
import tv.solvinia.mol3.sports.CustomVerticalGridView
import tv.solvinia.mol3.sports.GridAdapter
import tv.solvinia.mol3.sports.GridAdapterVertical
import tv.solvinia.mol3.sports.SportsActivity
import tv.solvinia.mol3.sports.TeamSportsMgr
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmMgr
import tv.solvinia.mol3.sports.league.match.MatchDetailFragment
import tv.solvinia.molprovider.module.server.api.ApiErr

class TeamInfoFragment : BaseGridFragment() {
    /**
     * These are matches whose data is still being re-requested, and the loading state lasts until
     * this list is empty. The list is read and changed only inside mainScope launches.
     */
    private val liveMatches = ArrayList<TeamSportsMgr.MatchData>()

    private val matchesListener by lazy {
        TeamInfoMatchesListener(this)
    }

    private lateinit var teamInfo: View
    private lateinit var teamName: TextView
    private lateinit var teamDesc: TextView
    private lateinit var teamEstablishment: TextView
    private lateinit var additionalBtnContainer: View
    private lateinit var youtubeBtn: GridItemViewProperty
    private lateinit var favBtn: GridItemViewProperty

    private lateinit var moreItemsView: View

    /**
     * This listener holds a reference to this fragment. It is registered in onViewCreated and
     * unregistered in onDestroyView.
     */
    private val alarmCallbackListener = TeamInfoAlarmCallbackListener(this)
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_team_info, container, false)
        loadingView = view.findViewById(R.id.team_info_loading_view)
        loadFailView = view.findViewById(R.id.team_info_load_fail_view) as SportsLoadFailView

        teamInfo = view.findViewById(R.id.team_info)
        teamName = view.findViewById(R.id.team_name)
        teamDesc = view.findViewById(R.id.team_desc)
        teamEstablishment = view.findViewById(R.id.team_establishment)

        additionalBtnContainer = view.findViewById(R.id.team_info_additional_btn_container)
        youtubeBtn = view.findViewById(R.id.team_info_youtube_btn)
        youtubeBtn.isFocusable = true
        youtubeBtn.onItemSet(LeagueFragment.PropertyType.YOUTUBE)
        // A click does nothing when the view model has no team item or the team has no id.
        youtubeBtn.setOnClickListener {
            vm.getTeamItem()?.id?.let {
                (requireActivity() as SportsActivity).openYoutubeChannel(it, false)
            }
        }

        favBtn = view.findViewById(R.id.team_info_fav_btn)
        favBtn.isFocusable = true

        // imageRes is set before onItemSet so the button is first drawn with the filled star when
        // the team is already a favourite.
        LeagueFragment.PropertyType.FAV.imageRes =
            if (vm.getTeamItem()?.isFav == true) R.drawable.ic_star_fill_focused
            else R.drawable.selectable_ic_star_stroke

        favBtn.onItemSet(LeagueFragment.PropertyType.FAV)
        // The icon is swapped immediately, before the view model's add or remove. The branch
        // chosen depends on the team item's current isFav value.
        favBtn.setOnClickListener {
            vm.getTeamItem()?.let {
                if (it.isFav) {
                    favBtn.changeImage(R.drawable.selectable_ic_star_stroke)
                    vm.removeFavTeam(it)
                } else {
                    favBtn.changeImage(R.drawable.ic_star_fill_focused)
                    vm.addFavTeam(it)
                }
            }
        }
        moreItemsView = view.findViewById<View>(R.id.team_info_more_items_view)
        rootGridView = view.findViewById<CustomVerticalGridView>(R.id.team_info_match_grid_view).apply {
            // The grid starts with an empty list, and rows are appended later in
            // teamInfoListener.onSuccess.
            adapter = GridAdapterVertical(ArrayList<Any>())
            setListener(focusSearchListener)
            itemAlignmentOffsetPercent = 60f
            // NO_EDGE keeps the selected row aligned to the same window keyline even at the first
            // and last rows, instead of snapping to the edges.
            windowAlignment = BaseGridView.WINDOW_ALIGN_NO_EDGE

            setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
                override fun onChildViewHolderSelected(
                    parent: RecyclerView,
                    child: RecyclerView.ViewHolder?,
                    position: Int,
                    subposition: Int
                ) {
                    super.onChildViewHolderSelected(parent, child, position, subposition)
                    // The more-items hint appears whenever a row below the first is selected.
                    // Selecting position 0 hides it again.
                    moreItemsView.visibility = if (position > 0) View.VISIBLE else View.GONE
                }
            })
        }

        (activity as SportsActivity).visibleLeagueInfo(false)
        // The loading view stays up until loadSuccess or showLoadFailView is called.
        showLoading()
        moreItemsView.visibility = View.GONE
        return view
    }

    override fun loadSuccess() {
        super.loadSuccess()
        // The header and buttons are revealed only here, so they stay hidden while match data is
        // still loading.
        teamInfo.visibility = View.VISIBLE
        additionalBtnContainer.visibility = View.VISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Callbacks and listeners are registered before requestTeamInfo so they are in place when
        // the response is delivered.
        SportsAlarmMgr.get().registerAlarmCallback(alarmCallbackListener)
        vm.registerTeamInfoListener(teamInfoListener)
        vm.registerMatchesListener(matchesListener)
        vm.requestTeamInfo()
    }

    private val teamInfoListener by lazy {
        object : TeamSportsMgr.TeamInfoListener {
            override fun onSuccess(team: TeamSportsMgr.Team) {
                // The listener removes itself on its first result, so team info is handled once
                // per registration.
                vm.unregisterTeamInfoListener(this)
                mainScope.launch {
                    teamName.text = team.name
                    // When the nickname is null or blank, only the venue is shown. Otherwise the
                    // text is the venue, then the separator string, then the nickname. For
                    // example, "Arena" with "Lions" gives Arena, separator, Lions.
                    teamDesc.text = team.nickName.let {
                        if (it == null || it.isNullOrEmptyOrBlank()) team.venue
                        else (
                            "${team.venue}" +
                                    "${resources.getString(tv.solvinia.stream.R.string.dot_group_name)}${team.nickName}"
                        )
                    }

                    teamEstablishment.text = resources.getString(
                        tv.solvinia.stream.R.string.sports_establishment,
                        team.establishment
                    )

                    // Rows are appended to the adapter's own list, which is still empty here, so
                    // the insert notification below covers positions 0 to items.size.
                    var items = (rootGridView.adapter as GridAdapter).items

                    if (team.previousMatches.isNotEmpty()) {
                        team.previousMatches.forEach {
                            // A previous match counts as live when it is not marked played but its
                            // start time is already past.
                            if (!it.type.isPlayed && it.timeMs < System.currentTimeMillis()) {
                                liveMatches.add(it)
                            }
                        }

                        val title = resources.getString(tv.solvinia.stream.R.string.previous_matches)
                        items.add(getVerticalGridItem(title, team.previousMatches))
                    }

                    if (team.fixtureMatches.isNotEmpty()) {
                        team.fixtureMatches.forEach {
                            // A fixture or playing match counts as live once its start time has
                            // passed. For example, a fixture at 19:00 checked at 19:30 is
                            // re-requested.
                            if ((it.type.isFixture || it.type.isPlaying) && it.timeMs < System.currentTimeMillis()) {
                                liveMatches.add(it)
                            }
                        }

                        val title = resources.getString(tv.solvinia.stream.R.string.fixtures)
                        items.add(getVerticalGridItem(title, team.fixtureMatches))
                    }

                    (rootGridView.adapter as GridAdapter).notifyItemRangeInserted(
                        0,
                        items.size
                    )

                    // One request is made per live match. The third argument is true for playing
                    // or fixture matches and false for unplayed previous ones. loadSuccess is
                    // deferred until replaceItem has emptied liveMatches.
                    if (liveMatches.isNotEmpty()) {
                        liveMatches.forEach {
                            vm.requestMatches(
                                it.matchId,
                                it.competitionId,
                                it.type.isPlaying || it.type.isFixture
                            )
                        }
                    } else {
                        loadSuccess()
                    }
                }

            }

            override fun onFail(
                teamId: String,
                error: ApiErr
            ) {
                // On failure the loading state ends with the fail view, and no rows are added.
                vm.unregisterTeamInfoListener(this)
                mainScope.launch {
                    showLoadFailView()
                }
            }

        }
    }

    /**
     * Removes every liveMatches entry with this id and replaces every cell with this id in every
     * row. It calls loadSuccess whenever the list ends up empty, including on calls for ids that
     * were never listed.
     */
    fun replaceItem(matchId: String, matchData: TeamSportsMgr.MatchData) {
        mainScope.launch {
            liveMatches.removeIf { it.matchId == matchId }

            (rootGridView.adapter as GridAdapter).items.forEach { item ->
                require(item is GridAdapterVertical.VerticalGridItem)
                val verticalItem = item
                verticalItem.rowAdapter.items.forEachIndexed { index, row ->
                    require(row is TeamSportsMgr.MatchData)
                    if (row.matchId == matchId) {
                        verticalItem.rowAdapter.replaceItem(index, matchData)
                    }
                }
            }

            if (liveMatches.isEmpty()) {
                loadSuccess()
            }
        }
    }

    /**
     * Wraps one match list in a horizontal row adapter whose click handler opens match details,
     * but only for competitions the view model accepts.
     */
    fun getVerticalGridItem(
        title: String,
        list: ArrayList<TeamSportsMgr.MatchData>
    ): GridAdapterVertical.VerticalGridItem {
        return GridAdapterVertical.VerticalGridItem(
            title,
            GridAdapterHorizontalMatch(list).apply {
                setOnItemClickListener(object : GridAdapter.OnItemClickListener {
                    override fun onItemClick(holder: GridAdapter.ViewHolder) {
                        val activity = requireActivity() as SportsActivity
                        val data = holder.item as TeamSportsMgr.MatchData
                        if (vm.isValidCompetition(data.competitionId)) {
                            // The event is stored in the view model before MatchDetailFragment is
                            // created and shown.
                            vm.setEvent(data)
                            activity.replaceFragment(MatchDetailFragment(), this@TeamInfoFragment, "")
                        } else {
                            Toast.makeText(
                                context,
                                resources.getString(tv.solvinia.stream.R.string.league_not_supported),
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    }
                })
            })
    }

    /**
     * When an upward search returns the focused view itself, focus moves out of the grid to the
     * YouTube button if the grid is on its first row. It also moves there when nothing is selected
     * (-1). In every other case the candidate is kept.
     */
    override fun handleFocusSearch(focused: View?, direction: Int, candidate: View?): View? {
        var focus = candidate

        if (focused == candidate && direction == View.FOCUS_UP) {
            if (rootGridView.selectedPosition <= 0) {
                focus = youtubeBtn
            }
        }
        return focus
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // teamInfoListener is not unregistered here because it removes itself when a result
        // arrives.
        SportsAlarmMgr.get().unregisterAlarmCallback(alarmCallbackListener)
        vm.unregisterMatchesListener(matchesListener)
    }

    companion object
}
