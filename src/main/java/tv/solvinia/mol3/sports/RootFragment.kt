/*
 * Builds the sports home screen as a vertical grid of horizontal rows and keeps those rows in step
 * with favorites and alarms. onCreateView assembles the rows in a fixed order: the property row,
 * then today's alarms, favorite teams and favorite leagues when they have content, then sports and
 * popular leagues. Clicking a card writes the choice into vm and then asks SportsActivity to swap
 * in the next fragment, while focus changes repaint the activity background. The favorite and
 * alarm listeners are registered in onViewCreated and unregistered in onDestroyView. Between those
 * calls they edit rows through mainScope coroutines, using getRow and getRowAddedIndex to find or
 * place each row.
 */
package tv.solvinia.mol3.sports

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.launch
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.gamecenter.GameCenterFragment
import tv.solvinia.mol3.sports.gamecenter.GridAdapterHorizontalAlarm
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmMgr
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmService
import tv.solvinia.mol3.sports.individual.CompetitionFragment
import tv.solvinia.mol3.sports.league.GridAdapterHorizontalProperty
import tv.solvinia.mol3.sports.league.LeagueFragment
import tv.solvinia.mol3.sports.league.TeamInfoFragment
import tv.solvinia.mol3.sports.league.match.MatchDetailFragment
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.stream.R as StreamR

/**
 * Root screen of the sports section. Every row is a GridAdapterVertical.RootRowItem tagged with a
 * RowType, and later lookups rely on at most one row per type.
 */
class RootFragment : BaseGridFragment() {

    companion object {}

    /**
     * Cards shown in the property row. The order of values() is the card order, so EDIT_FAV comes
     * first and GAME_CENTER second.
     */
    enum class PropertyType(
        override val imageRes: Int,
        override val titleRes: Int
    ) : SportsViewModel.PropertyType {
        EDIT_FAV(
            R.drawable.selectable_ic_star_stroke,
            StreamR.string.favorites
        ),
        GAME_CENTER(
            R.drawable.ic_sports_alarm_unset,
            StreamR.string.game_center
        );
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // The layout is inflated without attaching, and all rows are wired into the grid before it
        // is returned.
        val rootLayout = inflater.inflate(R.layout.fragment_vertical_grid,
            container, false)

        rootLayout.findViewById<CustomVerticalGridView>(R.id.root_grid_view).apply {
            // Insertion order here sets the starting row positions: PROPERTY at 0, then the
            // optional ALARM, TEAM_FAV and LEAGUE_FAV rows, then SPORT and LEAGUE.
            // getRowAddedIndex repeats this order for rows added later.
            val rowItems = ArrayList<GridAdapterVertical.VerticalGridItem>()

            // add row "favorites / game center"
            val cardItems = ArrayList<PropertyType>().apply { addAll(PropertyType.values()) }
            val propertyAdapter = GridAdapterHorizontalProperty(cardItems)
            propertyAdapter.setOnItemClickListener(object : GridAdapter.OnItemClickListener {
                override fun onItemClick(holder: GridAdapter.ViewHolder) {
                    val activity = requireActivity() as SportsActivity
                    val item = holder.item as PropertyType

                    // Only EDIT_FAV is tested, so any other constant opens the game center. Both
                    // targets use the card's own title string as the fragment title.
                    if (item == PropertyType.EDIT_FAV) {
                        activity.replaceFragment(
                            SportsEditFavoritesFragment(),
                            this@RootFragment,
                            resources.getString(item.titleRes)
                        )
                    } else {
                        activity.replaceFragment(
                            GameCenterFragment(),
                            this@RootFragment,
                            resources.getString(item.titleRes)
                        )
                    }
                }
            })

            // The property row has an empty title and no child selection listener, so moving focus
            // inside it never calls changeSportsBg from the row itself.
            rowItems.add(
                GridAdapterVertical.RootRowItem(type = GridAdapterVertical.RowType.PROPERTY,
                    title = "",
                    rowAdapter = propertyAdapter
                )
            )

            // add row "today games" if there are alarms for today
            val todayAlarmData = SportsAlarmMgr.get().getTodayAlarms()
            // A null result from getTodayAlarms means no alarm row at startup. onAlarmAdded can
            // still insert one later.
            if (todayAlarmData != null) {
                rowItems.add(getTodayMatchesRowItem(todayAlarmData))
            }

            // if favorite teams exist, add row "favorite teams"
            if (vm.favTeams.isNotEmpty()) {
                rowItems.add(getTeamFavRowItem())
            }

            // if favorite leagues exist, add row "favorite leagues"
            if (vm.favLeagues.isNotEmpty()) {
                rowItems.add(getLeagueFavoritesRowItem())
            }

            // add row "sports"
            val sportsAdapter = GridAdapterHorizontalCircle(getSportItems())
            sportsAdapter.setOnItemClickListener(object : GridAdapter.OnItemClickListener {
                override fun onItemClick(holder: GridAdapter.ViewHolder) {
                    val item = holder.item as SportsViewModel.SportsItem
                    // The sport is stored in vm before the fragment switch, and the card title
                    // becomes the fragment title.
                    vm.setSports(item.sportsType)
                    val activity = requireActivity() as SportsActivity
                    activity.replaceFragment(SportFragment(), this@RootFragment, item.title)
                }
            })

            rowItems.add(
                GridAdapterVertical.RootRowItem(
                    title = resources.getString(StreamR.string.sports),
                    type = GridAdapterVertical.RowType.SPORT,
                    listener = getRowChildViewHolderSelectedListener(),
                    rowAdapter = sportsAdapter
                )
            )

            // add row "popular league"
            val leaguesAdapter = GridAdapterHorizontalCard(vm.getPoplarLeaguesAllSports())
            leaguesAdapter.setOnItemClickListener(object : GridAdapter.OnItemClickListener {
                override fun onItemClick(holder: GridAdapter.ViewHolder) {
                    val item = holder.item as SportsViewModel.LeagueItem
                    // vm.setLeagueWithSport gets the whole LeagueItem before LeagueFragment is
                    // shown.
                    vm.setLeagueWithSport(item)
                    val activity = requireActivity() as SportsActivity
                    activity.replaceFragment(LeagueFragment(), this@RootFragment, item.title)
                }
            })

            rowItems.add(
                GridAdapterVertical.RootRowItem(
                    title = resources.getString(StreamR.string.popular_leagues),
                    type = GridAdapterVertical.RowType.LEAGUE,
                    listener = getRowChildViewHolderSelectedListener(),
                    rowAdapter = leaguesAdapter
                )
            )

            adapter = GridAdapterVertical(rowItems)
            setListener(focusSearchListener)

            setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
                override fun onChildViewHolderSelected(
                    parent: RecyclerView,
                    child: RecyclerView.ViewHolder?,
                    position: Int,
                    subposition: Int) {
                    // When the focused outer row changes, the background is updated according to
                    // that row's type.
                    super.onChildViewHolderSelected(parent, child, position, subposition)

                    // While the fragment is hidden, selection events leave the activity background
                    // alone.
                    if (isHidden) return

                    val holder = child as GridAdapter.ViewHolder
                    val parentRowItem = holder.item as GridAdapterVertical.RootRowItem

                    when (parentRowItem.type) {
                        GridAdapterVertical.RowType.PROPERTY,
                        GridAdapterVertical.RowType.ALARM -> {
                            val activity = this@RootFragment.activity as SportsActivity
                            activity.changeDefaultBg()
                        }
                        else -> {
                            val rowAdapter = (holder.item as GridAdapterVertical.RootRowItem).rowAdapter
                            val list = rowAdapter.items
                            val itemView = holder.itemView as GridItemViewVertical
                            // the selected position may be -1
                            val rowPosition = itemView.gridView.selectedPosition.coerceAtLeast(0)

                            val activity = this@RootFragment.activity as SportsActivity
                            activity.changeSportsBg((list[rowPosition] as SportsViewModel.SportsItem).sportsType)
                        }
                    }
                }
            })

            // once laid out, focus the grid and show the title
            rootGridView = this
            // This runs once on the first layout. It unregisters itself before acting, so focus is
            // requested and the title shown only after the grid has size.
            rootGridView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int) {
                    this@RootFragment.rootGridView.removeOnLayoutChangeListener(this)
                    this@RootFragment.rootGridView.requestFocus()

                    val activity = this@RootFragment.activity as SportsActivity
                    activity.titleContainerVisible()
                }
            })
        }

        return rootLayout
    }

    /**
     * Linear search of the outer rows by type. It returns the first row of that type, or null if
     * the row is not currently shown.
     */
    internal fun getRow(type: GridAdapterVertical.RowType): GridAdapterVertical.RootRowItem? {
        val gridAdapter = rootGridView.adapter as GridAdapter
        return gridAdapter.items.find { (it as GridAdapterVertical.RootRowItem).type == type } as GridAdapterVertical.RootRowItem?
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration waits until the view exists because both listeners read rootGridView.
        // onDestroyView removes them in the same pairing.
        SportsAlarmMgr.get().registerAlarmCallback(alarmCallbackListener)
        vm.registerFavListener(favListener)
    }

    private val favListener = object : SportsViewModel.FavListener {
        override fun onLeagueAdd(leagueItem: SportsViewModel.LeagueItem) {
            // All row edits run in mainScope.launch so the adapter changes happen inside that
            // scope and not directly on the caller's thread.
            mainScope.launch {
                Clog.r("RootFragment", "onFavLeagueAdd $leagueItem")

                val type = GridAdapterVertical.RowType.LEAGUE_FAV
                val row = getRow(type)
                // An existing row just gets the item appended. Otherwise a whole new row is built
                // from vm.favLeagues, not from leagueItem.
                if (row != null) {
                    row.rowAdapter.add(leagueItem)
                } else {
                    val gridAdapter = rootGridView.adapter as GridAdapter
                    // The new row is placed after the ALARM and TEAM_FAV rows, as getRowAddedIndex
                    // works out.
                    gridAdapter.insert(getRowAddedIndex(type), getLeagueFavoritesRowItem())
                }
            }
        }

        // index is the position in the league row's own list. The item is removed from that list
        // first, and then the adapter is notified.
        override fun onLeagueRemove(index: Int) {
            Clog.r("RootFragment", "onFavLeagueRemove $index")

            mainScope.launch {
                val gridAdapter = rootGridView.adapter as GridAdapter
                val rowIndex = gridAdapter.items.indexOfFirst {
                    (it as GridAdapterVertical.RootRowItem).type == GridAdapterVertical.RowType.LEAGUE_FAV
                }
                val rootItem = gridAdapter.items[rowIndex] as GridAdapterVertical.RootRowItem
                val rowAdapter = rootItem.rowAdapter
                rowAdapter.items.removeAt(index)

                // If the removed item was the last one, the whole LEAGUE_FAV row is dropped from
                // the outer grid instead of showing an empty row.
                if (rowAdapter.items.isEmpty()) {
                    gridAdapter.removeAt(rowIndex)
                } else {
                    rowAdapter.notifyItemRemoved(index)
                }
            }
        }

        override fun onTeamAdd(teamItem: SportsViewModel.TeamItem) {
            mainScope.launch {
                Clog.r("RootFragment", "onFavTeamAdd $teamItem")

                val type = GridAdapterVertical.RowType.TEAM_FAV
                val row = getRow(type)
                // An existing row just gets the item appended. Otherwise a whole new row is built
                // from vm.favTeams, not from teamItem.
                if (row != null) {
                    row.rowAdapter.add(teamItem)
                } else {
                    val gridAdapter = rootGridView.adapter as GridAdapter
                    // TEAM_FAV goes at 1, or at 2 when an ALARM row already sits at 1.
                    gridAdapter.insert(getRowAddedIndex(type), getTeamFavRowItem())
                }
            }
        }

        // Same steps as onLeagueRemove, but on the TEAM_FAV row.
        override fun onTeamRemove(index: Int) {
            Clog.r("RootFragment", "onFavTeamRemove $index")

            mainScope.launch {
                val gridAdapter = rootGridView.adapter as GridAdapter
                val rowIndex = gridAdapter.items.indexOfFirst {
                    (it as GridAdapterVertical.RootRowItem).type == GridAdapterVertical.RowType.TEAM_FAV
                }
                val rootItem = gridAdapter.items[rowIndex] as GridAdapterVertical.RootRowItem
                val rowAdapter = rootItem.rowAdapter
                rowAdapter.items.removeAt(index)

                if (rowAdapter.items.isEmpty()) {
                    gridAdapter.removeAt(rowIndex)
                } else {
                    rowAdapter.notifyItemRemoved(index)
                }
            }
        }

        override fun onFavRemoveAll() {
            Clog.r("RootFragment", "onFavRemoveAll")

            mainScope.launch {
                val gridAdapter = rootGridView.adapter as GridAdapter

                // The league row goes first. The team row's index is looked up only after that
                // removal, because removing a row shifts the positions of later rows.
                val leagueIndex = gridAdapter.items.indexOfFirst {
                    (it as GridAdapterVertical.RootRowItem).type == GridAdapterVertical.RowType.LEAGUE_FAV
                }
                // Either row may be absent. A -1 index is skipped, so calling this with no
                // favorite rows changes nothing.
                if (leagueIndex >= 0) {
                    gridAdapter.removeAt(leagueIndex)
                }

                val teamIndex = gridAdapter.items.indexOfFirst {
                    (it as GridAdapterVertical.RootRowItem).type == GridAdapterVertical.RowType.TEAM_FAV
                }
                if (teamIndex >= 0) {
                    gridAdapter.removeAt(teamIndex)
                }
            }
        }
    }

    /**
     * Maps each available SportsType, in enum order, to a card with a localized name and drawable.
     * The card id is type.sportsName and the third field is left empty.
     */
    private fun getSportItems(): ArrayList<SportsViewModel.SportsItem> {
        val retList = ArrayList<SportsViewModel.SportsItem>()
        var name = ""
        var thumb = 0

        // Only types with isAvailable set become cards, so the count of sports cards equals the
        // count of available types.
        for (type in SportsType.values().filter { it.isAvailable }) {
            when (type) {
                SportsType.FOOTBALL -> {
                    name = resources.getString(StreamR.string.football)
                    thumb = R.drawable.football
                }
                SportsType.BASEBALL -> {
                    name = resources.getString(StreamR.string.baseball)
                    thumb = R.drawable.baseball
                }
                SportsType.BASKETBALL -> {
                    name = resources.getString(StreamR.string.basketball)
                    thumb = R.drawable.basketball
                }
                SportsType.AMERICAN_FOOTBALL -> {
                    name = resources.getString(StreamR.string.american_football)
                    thumb = R.drawable.american_football
                }
                SportsType.ICE_HOCKEY -> {
                    name = resources.getString(StreamR.string.ice_hockey)
                    thumb = R.drawable.ice_hockey
                }
                SportsType.AUSTRALIAN_FOOTBALL -> {
                    name = resources.getString(StreamR.string.australian_football)
                    thumb = R.drawable.australian_football
                }
                SportsType.CRICKET -> {
                    name = resources.getString(StreamR.string.cricket)
                    thumb = R.drawable.cricket
                }
                SportsType.TENNIS -> {
                    name = resources.getString(StreamR.string.tennis)
                    thumb = R.drawable.tennis
                }
                SportsType.GOLF -> {
                    name = resources.getString(StreamR.string.golf)
                    thumb = R.drawable.golf
                }
                SportsType.MOTOR_SPORTS -> {
                    name = resources.getString(StreamR.string.motorsport)
                    thumb = R.drawable.motor_sports
                }
                else -> {}
            }

            // One SportsItem is added per available type, carrying the type so click and focus
            // handlers can read it back.
            retList.add(SportsViewModel.SportsItem(type.sportsName, name, "", thumb, type))
        }

        return retList
    }

    /**
     * Picks the outer index for a row added after startup, following the creation order. The
     * property row stays at 0, so optional rows start at 1.
     */
    internal fun getRowAddedIndex(type: GridAdapterVertical.RowType): Int {
        return when (type) {
            GridAdapterVertical.RowType.ALARM -> {
                1
            }
            GridAdapterVertical.RowType.TEAM_FAV -> {
                if (getRow(GridAdapterVertical.RowType.ALARM) != null) {
                    2
                } else {
                    1
                }
            }
            // LEAGUE_FAV goes right after the last TEAM_FAV or ALARM row. For example, with rows
            // [PROPERTY, ALARM, TEAM_FAV, SPORT, LEAGUE], indexOfLast is 2 and the result is 3.
            // With neither row present, indexOfLast is -1 and the result is 1.
            GridAdapterVertical.RowType.LEAGUE_FAV -> {
                val gridAdapter = rootGridView.adapter as GridAdapter
                val index = gridAdapter.items.indexOfLast {
                    (it as GridAdapterVertical.RootRowItem).type == GridAdapterVertical.RowType.TEAM_FAV ||
                        it.type == GridAdapterVertical.RowType.ALARM
                }
                if (index > 0) {
                    index + 1
                } else {
                    1
                }
            }
            else -> 0
        }
    }

    /**
     * Wraps the day's alarms in an ALARM row. The row has no child selection listener, so browsing
     * alarms never changes the background by card.
     */
    internal fun getTodayMatchesRowItem(data: SportsAlarmService.DayAlarmData): GridAdapterVertical.RootRowItem {
        val adapter = GridAdapterHorizontalAlarm(data.alarms)
        adapter.setOnItemClickListener(object : GridAdapter.OnItemClickListener {
            override fun onItemClick(holder: GridAdapter.ViewHolder) {
                val activity = requireActivity() as SportsActivity
                val item = holder.item as SportsAlarmService.SportsAlarmItem
                // The alarm's sportsName gives the SportsType. That type chooses the background
                // and, through isTeam, whether the match detail or the competition screen opens.
                val sportsType = SportsType.getType(item.alarm.sportsName)

                // The alarm is handed to vm before the fragment switch. The empty title string is
                // passed to replaceFragment as it stands.
                vm.setAlarmToEvent(item.alarm)
                activity.changeSportsBg(sportsType)
                activity.replaceFragment(
                    if (sportsType.isTeam) MatchDetailFragment() else CompetitionFragment(),
                    this@RootFragment,
                    ""
                )
            }
        })

        return GridAdapterVertical.RootRowItem(
            title = getString(StreamR.string.today_games),
            type = GridAdapterVertical.RowType.ALARM,
            rowAdapter = adapter,
        )
    }

    /**
     * Built from vm.favLeagues itself, so the row holds every current favorite league.
     */
    internal fun getLeagueFavoritesRowItem(): GridAdapterVertical.RootRowItem {
        val leaguesAdapter = GridAdapterHorizontalCard(vm.favLeagues)
        leaguesAdapter.setOnItemClickListener(object : GridAdapter.OnItemClickListener {
            override fun onItemClick(holder: GridAdapter.ViewHolder) {
                val item = holder.item as SportsViewModel.LeagueItem
                vm.setLeagueWithSport(item)
                val activity = requireActivity() as SportsActivity
                // Unlike the popular-leagues click, this one also sets the sport background before
                // opening the league.
                activity.changeSportsBg(item.sportsType)
                activity.replaceFragment(LeagueFragment(), this@RootFragment, item.title)
            }
        })

        return GridAdapterVertical.RootRowItem(
            title = resources.getString(StreamR.string.my_leagues),
            type = GridAdapterVertical.RowType.LEAGUE_FAV,
            rowAdapter = leaguesAdapter,
            listener = getRowChildViewHolderSelectedListener()
        )
    }

    /**
     * Built from vm.favTeams, so a freshly inserted TEAM_FAV row shows every current favorite
     * team.
     */
    internal fun getTeamFavRowItem(): GridAdapterVertical.RootRowItem {
        val teamsAdapter = GridAdapterHorizontalCircle(vm.favTeams)
        teamsAdapter.setOnItemClickListener(object : GridAdapter.OnItemClickListener {
            override fun onItemClick(holder: GridAdapter.ViewHolder) {
                val activity = requireActivity() as SportsActivity
                vm.setTeamWithSports(holder.item as SportsViewModel.TeamItem)
                activity.replaceFragment(TeamInfoFragment(), this@RootFragment, "")
            }
        })

        return GridAdapterVertical.RootRowItem(
            title = resources.getString(StreamR.string.my_teams),
            type = GridAdapterVertical.RowType.TEAM_FAV,
            rowAdapter = teamsAdapter,
            listener = getRowChildViewHolderSelectedListener()
        )
    }

    /**
     * Keeps the ALARM row in sync with alarm changes. Every change runs through mainScope.launch.
     */
    private val alarmCallbackListener = object : SportsAlarmMgr.OnSportsAlarmCallbackListener {
        override fun onAlarmAdded(dateTimeMs: Long, alarmItem: SportsAlarmService.SportsAlarmItem, index: Int) {
            Clog.r("RootFragment", "onAlarmAdded $alarmItem")

            mainScope.launch {
                // Only alarms whose dateTimeMs equals today's midnight, as isTodayAlarm checks it,
                // touch the row. Others are only logged.
                if (isTodayAlarm(dateTimeMs)) {
                    val type = GridAdapterVertical.RowType.ALARM
                    val row = getRow(type)
                    if (row != null) {
                        // index comes from the callback and is used directly as the position in
                        // the existing row.
                        row.rowAdapter.insert(index, alarmItem)
                    } else {
                        // With no row yet, the full row is rebuilt from getTodayAlarms instead of
                        // from alarmItem. Nothing is added if that call returns null.
                        SportsAlarmMgr.get().getTodayAlarms()?.let { data ->
                            val gridAdapter = rootGridView.adapter as GridAdapter
                            gridAdapter.insert(getRowAddedIndex(type), getTodayMatchesRowItem(data))
                        }
                    }
                }
            }
        }

        // Each canceled alarm is matched by equality against the items in the ALARM row. Items not
        // found are skipped, and nothing happens when there is no ALARM row.
        override fun onAlarmCanceled(alarmItems: ArrayList<SportsAlarmService.SportsAlarmItem>) {
            Clog.r("RootFragment", "onAlarmCanceled $alarmItems")

            mainScope.launch {
                val gridAdapter = rootGridView.adapter as GridAdapter
                gridAdapter.items.firstOrNull {
                    (it as GridAdapterVertical.RootRowItem).type == GridAdapterVertical.RowType.ALARM
                }?.let { rowItem ->
                    require(rowItem is GridAdapterVertical.RootRowItem)
                    // The row's index in the outer grid is looked up again when the row empties,
                    // not cached, because earlier edits can shift positions.
                    var index: Int
                    alarmItems.forEach { match ->
                        index = rowItem.rowAdapter.items.indexOf(match)
                        if (index >= 0) {
                            rowItem.rowAdapter.removeAt(index)
                            if (rowItem.rowAdapter.items.isEmpty()) {
                                gridAdapter.removeAt(gridAdapter.items.indexOf(rowItem))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Makes a listener for one horizontal row. The background follows the sportsType of the card
     * in focus, and nothing happens while the fragment is hidden.
     */
    private fun getRowChildViewHolderSelectedListener(): OnChildViewHolderSelectedListener {
        return object : OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                super.onChildViewHolderSelected(parent, child, position, subposition)

                if (isHidden) return

                val activity = this@RootFragment.activity as SportsActivity
                val holder = child as GridAdapter.ViewHolder
                activity.changeSportsBg((holder.item as SportsViewModel.SportsItem).sportsType)
            }
        }
    }

    /**
     * Returns true only when dateTimeMs equals the start of the current day in the device's
     * default time zone. For example, at 14:30 the calendar becomes 00:00:00.000 of the same date,
     * and any other time that day gives false.
     */
    internal fun isTodayAlarm(dateTimeMs: Long): Boolean {
        val calendar: Calendar = Calendar.getInstance()
        val date = Date()
        date.time = System.currentTimeMillis()
        calendar.time = date
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        // This is an exact millisecond match, so callers must pass a midnight-truncated day value
        // and not an event time.
        return calendar.time.time == dateTimeMs
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners are removed along with the view so no later callback reaches a destroyed
        // rootGridView.
        SportsAlarmMgr.get().unregisterAlarmCallback(alarmCallbackListener)
        vm.unregisterFavListener(favListener)
    }
}
