/*
 * Builds the league landing screen as a vertical grid. Its first row holds property buttons chosen
 * by sport type; after it comes a teams row for team sports, or one row per competition-info group
 * for other sports. Row clicks store the choice in the shared view model and ask SportsActivity to
 * swap in a detail fragment. onCreateView must set rootGridView before onViewCreated requests
 * focus and registers the season listener, which rebuilds the sport-specific rows when the season
 * changes; onDestroyView unregisters it. The PropertyType enum holds each button's icon and title
 * and decides which buttons a sport gets.
 */
package tv.solvinia.mol3.sports.league

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import kotlin.time.Duration.Companion.hours
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.BaseGridFragment
import tv.solvinia.mol3.sports.CustomVerticalGridView
import tv.solvinia.mol3.sports.GridAdapter
import tv.solvinia.mol3.sports.GridAdapterHorizontalCircle
import tv.solvinia.mol3.sports.GridAdapterVertical
import tv.solvinia.mol3.sports.IndividualSportsMgr
import tv.solvinia.mol3.sports.SportsActivity
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.mol3.sports.TeamSportsMgr
import tv.solvinia.mol3.sports.individual.CompetitionFragment
import tv.solvinia.mol3.sports.individual.GolfRankingFragment
import tv.solvinia.mol3.sports.individual.RacingStandingsFragment
import tv.solvinia.mol3.sports.individual.TourResultFragment
import tv.solvinia.mol3.sports.league.schedule.ScheduleFragment
import tv.solvinia.mol3.sports.league.standings.StandingsFragment
import tv.solvinia.mol3.sports.league.statistics.StatisticsFragment
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.individual.IndividualSportsModel
import tv.solvinia.stream.R as StreamR

class LeagueFragment : BaseGridFragment() {
    /**
     * On a season change only the sport-specific rows are rebuilt; the property row at index 0 is
     * left untouched.
     */
    private val seasonListener = object : SportsViewModel.SeasonListener {
        override fun onChanged() {
            val adapter = rootGridView.adapter as GridAdapterVertical
            if (vm.sports.sportsType.isTeam) {
                // For team sports the grid holds exactly the property row and the teams row, so
                // lastIndex is 1 and always points at the teams row.
                adapter.replaceItem(getTeamsItem(), adapter.items.lastIndex)
            } else {
                // Competition rows are found by their row adapter type, so every earlier
                // competition row is dropped before the rebuilt ones are appended after the
                // property row.
                adapter.items.removeIf { (it as? GridAdapterVertical.VerticalGridItem)?.rowAdapter is GridAdapterHorizontalCompetitionInfo }
                adapter.items.addAll(vm.getCompetitionInfosRows().map { getCompetitionInfosRowItem(it) })
                // The items list was changed directly rather than through an adapter helper, so
                // the whole grid has to be refreshed.
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_vertical_grid, container, false)
        val mainContainer = rootView.findViewById<CustomVerticalGridView>(R.id.root_grid_view)

        // FAV is an enum constant, so its imageRes is state shared by every instance of this
        // screen. It is reset here from the league's current favourite flag before the property
        // row is built. requireNotNull throws if no league item has been chosen.
        PropertyType.FAV.imageRes = if (requireNotNull(vm.getLeagueItem()).league.isFav) {
            R.drawable.ic_star_fill_focused
        } else {
            R.drawable.selectable_ic_star_stroke
        }

        // Row 0 is always the property row, and the season listener relies on that.
        val groupList = arrayListOf(
            GridAdapterVertical.VerticalGridItem(
                title = mainContainer.resources.getString(StreamR.string.discover),
                rowAdapter = GridAdapterHorizontalProperty(PropertyType.getProperties(vm.sports.sportsType)).apply {
                    setOnItemClickListener(object : GridAdapter.OnItemClickListener {
                        override fun onItemClick(holder: GridAdapter.ViewHolder) {
                            onClickPropertyItem(holder)
                        }
                    })
                }
            )
        )

        if (vm.sports.sportsType.isTeam) {
            groupList.add(getTeamsItem())
        } else {
            groupList.addAll(vm.getCompetitionInfosRows().map { getCompetitionInfosRowItem(it) })
        }

        // The season listener casts this adapter back to GridAdapterVertical, so the grid must
        // keep using this adapter type.
        mainContainer.adapter = GridAdapterVertical(groupList)
        mainContainer.setListener(focusSearchListener)

        // Must be set before onViewCreated, which focuses this grid and registers the listener
        // that reads it.
        rootGridView = mainContainer

        (activity as SportsActivity).visibleLeagueInfo(visible = true, updateSeason = true)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootGridView.requestFocus()
        // Registered only once the view exists; onDestroyView clears it again.
        vm.setSeasonListener(seasonListener)
    }

    /**
     * Builds the teams row from the current league's teams. A click stores the chosen TeamItem in
     * the view model first, then replaces this screen with TeamInfoFragment.
     */
    private fun getTeamsItem(): GridAdapterVertical.VerticalGridItem {
        return GridAdapterVertical.VerticalGridItem(
            title = resources.getString(StreamR.string.teams),
            rowAdapter = GridAdapterHorizontalCircle(vm.getTeams(requireNotNull(vm.getLeagueItem()))).apply {
                setOnItemClickListener(object : GridAdapter.OnItemClickListener {
                    override fun onItemClick(holder: GridAdapter.ViewHolder) {
                        val activity = requireActivity() as SportsActivity
                        vm.setTeamItem(holder.item as SportsViewModel.TeamItem)
                        activity.replaceFragment(
                            TeamInfoFragment(),
                            this@LeagueFragment,
                            ""
                        )
                    }
                })
            }
        )
    }

    /**
     * Builds one competition row from a CompetitionInfosRow, titled with its string resource. Each
     * card click records an event in the view model, then opens CompetitionFragment.
     */
    private fun getCompetitionInfosRowItem(row: SportsViewModel.CompetitionInfosRow): GridAdapterVertical.VerticalGridItem {
        val sportsType = vm.sports.sportsType
        return GridAdapterVertical.VerticalGridItem(
            title = getString(row.titleRes),
            rowAdapter = GridAdapterHorizontalCompetitionInfo(row.competitionInfos, sportsType).apply {
                setOnItemClickListener(object : GridAdapter.OnItemClickListener {
                    override fun onItemClick(holder: GridAdapter.ViewHolder) {
                        val activity = requireActivity() as SportsActivity
                        val item = holder.item as SportsViewModel.CompetitionInfo
                        // A finished season only counts as past once 23 hours have gone by since its end
                        val status =
                            if (item.seasonExtra?.status == IndividualSportsModel.SeasonExtraStatus.FINISHED &&
                                item.endDateTimeMs + 23.hours.inWholeMilliseconds < System.currentTimeMillis()
                            ) {
                                // For example, a season that ended at 10:00 becomes PAST from just
                                // after 09:00 the next day, once more than 23 hours have passed.
                                IndividualSportsMgr.IndividualSportsStatus.PAST
                            } else {
                                // This branch covers a null seasonExtra, any status other than
                                // FINISHED, and a finished season that ended less than 23 hours
                                // ago, for example 22 hours.
                                IndividualSportsMgr.IndividualSportsStatus.LIVE
                            }

                        // Only seasonId, name and the event info (location and dates) come from the
                        // clicked item. The other text fields are blank and the lists are empty.
                        vm.setEvent(IndividualSportsMgr.CompetitionItem(
                            seasonId = item.seasonId,
                            sportsType = sportsType,
                            status = status,
                            desc = "",
                            venue = "",
                            prizePool = "",
                            fedexWinPoints = "",
                            winnerShare = "",
                            rounds = arrayListOf(),
                            contestants = arrayListOf(),
                            name = item.name,
                            eventInfoTitle = item.tourInfoTitle,
                            eventInfoDesc = item.tourInfoDesc,
                            broadcasters = arrayListOf()
                        ))
                        // Runs after setEvent, so the event is already stored when the new
                        // fragment is created.
                        activity.replaceFragment(
                            CompetitionFragment(),
                            this@LeagueFragment,
                            ""
                        )
                    }
                })
            }
        )
    }

    /**
     * Branches that fully handle a click return early. STATISTIC falls through unless the league
     * is NCAA. SCHEDULE, STANDING and a non-NCAA STATISTIC reach the shared replaceFragment at the
     * end, which passes the button's title.
     */
    private fun onClickPropertyItem(holder: GridAdapter.ViewHolder) {
        val type = holder.item as PropertyType
        when (type) {
            PropertyType.YOUTUBE -> {
                (requireActivity() as SportsActivity).openYoutubeChannel(requireNotNull(vm.getLeagueItem()?.id), true)
                return
            }

            PropertyType.FAV -> {
                val league = vm.getLeagueItem() ?: return
                if (league.league.isFav) {
                    // Both the shared enum icon and the visible view are changed, so a later
                    // rebuild of the row shows the same state as the screen.
                    PropertyType.FAV.imageRes = R.drawable.selectable_ic_star_stroke
                    (holder.itemView as GridItemViewProperty).changeImage(R.drawable.selectable_ic_star_stroke)
                    vm.removeFavLeague(league)
                } else {
                    PropertyType.FAV.imageRes = R.drawable.ic_star_fill_focused
                    (holder.itemView as GridItemViewProperty).changeImage(R.drawable.ic_star_fill_focused)
                    vm.addFavLeague(league)
                }
                return
            }

            PropertyType.STATISTIC -> {
                // NCAA leagues get a toast and stay on this screen; other leagues go on to open
                // StatisticsFragment below.
                if (TeamSportsMgr.isNCAA(requireNotNull(vm.getLeagueItem()?.id))) {
                    Toast.makeText(context, StreamR.string.not_supported, Toast.LENGTH_SHORT).show()
                    return
                }
            }

            PropertyType.RESULTS, PropertyType.RACE_RESULTS -> {
                (requireActivity() as SportsActivity).replaceFragment(
                    TourResultFragment(),
                    this@LeagueFragment,
                    ""
                )
                return
            }

            PropertyType.RANKINGS -> {
                (requireActivity() as SportsActivity).replaceFragment(
                    GolfRankingFragment(),
                    this@LeagueFragment,
                    ""
                )
                return
            }

            else -> Unit
        }

        (requireActivity() as SportsActivity).replaceFragment(
            when (type) {
                // Only SCHEDULE, STATISTIC and STANDING get here, and each has a titleRes, so the
                // requireNotNull on the title passes. YOUTUBE and FAV have a null titleRes, but
                // they returned earlier.
                PropertyType.SCHEDULE -> ScheduleFragment()
                PropertyType.STATISTIC -> StatisticsFragment()
                PropertyType.STANDING -> {
                    // The same STANDING button opens team standings or racing standings, depending
                    // on the sport.
                    if (vm.sports.sportsType.isTeam) {
                        StandingsFragment()
                    } else {
                        RacingStandingsFragment()
                    }
                }

                else -> this@LeagueFragment
            },
            this@LeagueFragment,
            resources.getString(requireNotNull(type.titleRes))
        )
    }

    /**
     * When hidden, the league info header is disabled. When shown again, it is made visible and
     * re-enabled, but unlike onCreateView the season is not updated.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        (activity as SportsActivity).run {
            when (hidden) {
                true -> disableLeagueInfo(disable = true)
                else -> {
                    visibleLeagueInfo(visible = true)
                    disableLeagueInfo(disable = false)
                }
            }
        }
    }

    /**
     * Hides the league info and drops the season listener, so later season changes never touch
     * this destroyed grid.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (activity as SportsActivity).visibleLeagueInfo(visible = false)
        vm.clearSeasonListener()
    }

    /**
     * imageRes is a var only so FAV can switch between star icons. YOUTUBE and FAV have no
     * titleRes, so their buttons carry no title resource.
     */
    enum class PropertyType(
        @DrawableRes override var imageRes: Int,
        @StringRes override val titleRes: Int? = null
    ) : SportsViewModel.PropertyType {
        RACE_RESULTS(R.drawable.ic_race_result, StreamR.string.race_results),
        RESULTS(R.drawable.ic_standings, StreamR.string.results),
        SCHEDULE(R.drawable.ic_calender_schedule, StreamR.string.schedule),
        STANDING(R.drawable.ic_standings, StreamR.string.standings),
        STATISTIC(R.drawable.ic_statistics, StreamR.string.stats),
        RANKINGS(R.drawable.ic_rankings, StreamR.string.rankings),
        YOUTUBE(R.drawable.ic_youtube_logo_mono_focused),
        FAV(R.drawable.selectable_ic_star_stroke);

        companion object {
            /**
             * Team sports get SCHEDULE, STANDING and STATISTIC; motor sports get RACE_RESULTS and
             * STANDING; any other sport gets RESULTS and RANKINGS. YOUTUBE and FAV are always
             * appended last, so motor sports end up with four buttons and team sports with five.
             */
            fun getProperties(sportsType: SportsType): ArrayList<PropertyType> {
                return ArrayList<PropertyType>().apply {
                    when {
                        sportsType.isTeam -> {
                            add(SCHEDULE)
                            add(STANDING)
                            add(STATISTIC)
                        }

                        // Checked after isTeam, so it is reached only by non-team types.
                        sportsType == SportsType.MOTOR_SPORTS -> {
                            add(RACE_RESULTS)
                            add(STANDING)
                        }

                        else -> {
                            add(RESULTS)
                            add(RANKINGS)
                        }
                    }
                    add(YOUTUBE)
                    add(FAV)
                }
            }
        }
    }
}
