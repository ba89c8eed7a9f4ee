/*
 * Loads the sports default cache through SportsProvider, then serves lists, selections and data
 * requests by routing each call to one of two managers, chosen by whether the sport type is a team
 * sport. init registers a cache listener and asks for the cache; on success the listener links
 * team info, stores the best leagues, initializes both managers and reads favourites from the
 * database. The current sports, league and season are set by setSports, setLeagueItem and
 * setSeason, and most later calls cast them to team or individual types, so callers must set them
 * first and in a matching order. Favourite changes update in-memory flags at once, while list,
 * database and listener work runs in mutex-held IO coroutines, one block at a time.
 */
package tv.solvinia.mol3.sports

import android.content.Context
import androidx.lifecycle.ViewModel
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.floor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import tv.solvinia.mol3.common.date.DatePattern
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.isNotNullEmptyBlank
import tv.solvinia.mol3.live.adapter.ChannelListAdapter
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.DisappearedFavChannel
import tv.solvinia.mol3.sports.league.match.MatchesMgr
import tv.solvinia.mol3.sports.league.standings.StandingsMgr
import tv.solvinia.mol3.sports.league.statistics.StatisticsMgr
import tv.solvinia.molprovider.sports.SportsCustomMgr
import tv.solvinia.molprovider.sports.SportsDefaultCache
import tv.solvinia.molprovider.sports.SportsDefaultCacheListener
import tv.solvinia.molprovider.sports.SportsProvider
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.fav.SportsAlarmEntity
import tv.solvinia.molprovider.sports.fav.SportsTeamCompetitionsFavDao
import tv.solvinia.molprovider.sports.fav.SportsTeamCompetitionsFavEntity
import tv.solvinia.molprovider.sports.fav.TeamSportsTeamFavDao
import tv.solvinia.molprovider.sports.fav.TeamSportsTeamFavEntity
import tv.solvinia.molprovider.sports.individual.IndividualSportsDefaultCache
import tv.solvinia.molprovider.sports.individual.IndividualSportsModel
import tv.solvinia.molprovider.sports.team.TeamSportsConfig
import tv.solvinia.molprovider.sports.team.TeamSportsDefaultCache
import tv.solvinia.molprovider.sports.team.TeamSportsModel
import tv.solvinia.stream.R

class SportsViewModel(context: Context) : ViewModel() {

  companion object {
    private const val TAG = "SportsViewModel"

    /**
     * Builds a pattern of the 24-hour hour followed by the minute.
     */
    fun getEventTimeFormat(context: Context): DatePattern {
      return DatePattern.Builder(context).run {
        appendHour24Format()
        appendMinute()

        build()
      }
    }

    /**
     * Appends the middle-form month and long day, then the long year and the 24-hour time only
     * when asked. With both flags false only month and day remain.
     */
    fun getTourRoundDateFormat(context: Context, hasYear: Boolean, hasTime: Boolean): DatePattern {
      return DatePattern.Builder(context).run {
        appendMonth(month = DatePattern.Builder.Month.MIDDLE)
        appendDay(day = DatePattern.Builder.Day.LONG)
        if (hasYear) {
          appendYear(year = DatePattern.Builder.Year.LONG)
        }
        if (hasTime) {
          appendHour24Format()
          appendMinute()
        }

        build()
      }
    }

    /**
     * Appends short day name, long day and middle-form month, in that order.
     */
    fun getMatchDateFormat(context: Context) : DatePattern {
      return DatePattern.Builder(context).run {
        appendDayName(dayName = DatePattern.Builder.DayName.SHORT)
        appendDay(day = DatePattern.Builder.Day.LONG)
        appendMonth(month = DatePattern.Builder.Month.MIDDLE)

        build()
      }
    }

    fun isShowBroadCasters(sportsType: SportsType, eventTime: Long) : Boolean {
      // The subtraction and both divisions are on Long values, so the day count truncates toward
      // zero before it becomes a Double. An event 1.5 days ahead gives 1, and one 10 hours in the
      // past gives 0.
      val diffDays = floor((((eventTime - System.currentTimeMillis()) / 1_000) / 86_400).toDouble()).toInt()
      // Broadcasters show while the day count is below the sport's limit: 7 for the first group, 1
      // for the second, 0 for all others. A basketball event 20 hours ahead gives 0 < 1 and shows,
      // and one 30 hours ahead gives 1 < 1 and does not.
      return diffDays < when(sportsType) {
        SportsType.FOOTBALL, SportsType.AMERICAN_FOOTBALL, SportsType.AUSTRALIAN_FOOTBALL,
        SportsType.MOTOR_SPORTS, SportsType.GOLF
        -> 7
        SportsType.BASKETBALL, SportsType.ICE_HOCKEY, SportsType.BASEBALL, SportsType.CRICKET
        -> 1
        else -> 0
      }
    }
  }

  /**
   * sportsDefaultCacheListener forwards cache progress here: onLoading while loading, and
   * onLoadFailedCustomCache or onLoadFailed for the two failure paths.
   */
  interface DataLoadListener {
    fun onLoading()
    fun onLoaded()
    fun onLoadFailedCustomCache()
    fun onLoadFailed()
  }

  /**
   * Single callback that setSeason fires after each change of the selected season.
   */
  interface SeasonListener {
    fun onChanged()
  }

  /**
   * Holds only the season id; setLeagueItem builds it directly for individual-sport tours.
   */
  open class Season(
      val seasonId: String
  )

  /**
   * Adds the competition season's rounds. getRounds and requestStatistics cast selectedSeason to
   * this type, so they need a team competition to be selected.
   */
  class TeamSportsSeason(
      seasonId: String,
      val rounds: List<TeamSportsModel.Round>
  ) : Season(seasonId)

  /**
   * isSelected is mutable so a list can toggle the selection in place; payload is an untyped value
   * carried with the title.
   */
  open class CategoryItem(
      val title: String,
      val payload: Any,
      var isSelected: Boolean
  )

  class StatItem(
      title: String,
      val contentTitle: String,
      payload: Any,
      isSelected: Boolean
  ) : CategoryItem(title, payload, isSelected)

  interface PropertyType {
    val imageRes: Int
    val titleRes: Int?
  }

  /**
   * Plain id, title and image URL, used for the area and popular league lists.
   */
  open class BaseItem(
      val id: String,
      val title: String,
      val imgUrl: String
  )

  open class SportsItem(
      id: String,
      title: String,
      imgUrl: String,
      val resId: Int?,
      val sportsType: SportsType
  ) : BaseItem(id, title, imgUrl)

  /**
   * Wraps a cache league. isFav is copied from the league when getLeagueItem builds the item, and
   * the favourite methods keep both flags in step.
   */
  class LeagueItem(
      id: String,
      title: String,
      imgUrl: String,
      sportsType: SportsType,
      val league: SportsDefaultCache.League,
      override var isFav: Boolean = false,
      var isSelected: Boolean = false
  ) : SportsItem(id, title, imgUrl, null, sportsType), FavItem

  /**
   * Always passes an empty image URL and a null resId; the team image comes through logo instead.
   */
  class TeamItem(
      id: String,
      title: String,
      sportsType: SportsType,
      val originName: String,
      val tlaName: String,
      val logo: SportsCustomMgr.TeamLogoInfo?,
      override var isFav: Boolean
  ) : SportsItem(id, title, "", null, sportsType), FavItem

  interface FavItem {
    val isFav: Boolean
  }

  /**
   * Passed to setEvent, which picks the manager by sportsType.
   */
  interface SportsEvent {
    val sportsType: SportsType
    val seasonId: String?
    val eventInfoTitle: String
    val eventInfoDesc: String
    val broadcasters: ArrayList<BroadCaster>?
  }

  /**
   * Add and remove callbacks are no-ops by default. The favourite methods call them from inside
   * lockedLaunch, on an IO thread and not the main thread. Remove callbacks get the position the
   * item held in favLeagues or favTeams.
   */
  interface FavListener {
    fun onLeagueAdd(leagueItem: LeagueItem) {}
    fun onLeagueRemove(index: Int) {}
    fun onTeamAdd(teamItem: TeamItem) {}
    fun onTeamRemove(index: Int) {}
    fun onFavRemoveAll()
  }

  /**
   * Set by init and called from the cache listener callbacks.
   */
  var dataLoadListener: DataLoadListener? = null
  private var seasonListener: SeasonListener? = null

  /**
   * Scope on the IO dispatcher that lockedLaunch uses for database work.
   */
  private val ioScope: CoroutineScope = CoroutineScope(Dispatchers.IO)

  private val competitionFavDao: SportsTeamCompetitionsFavDao
  private val teamFavDao: TeamSportsTeamFavDao

  /**
   * Held by every lockedLaunch block, so favourite list, database and listener updates do not
   * interleave.
   */
  private val mutex = Mutex()
  /**
   * The lambda resolves seasons through getSeason, which casts the current sports to team sports,
   * so it only works while a team sport is set.
   */
  private val teamSportsMgr = TeamSportsMgr { competitionId, seasonId -> getSeason(competitionId, seasonId) }
  private val individualSportsMgr = IndividualSportsMgr()

  val player = PreviewPlayer(context)

  /**
   * Appended from the cache's best leagues on load success and turned into LeagueItems by
   * getPoplarLeaguesAllSports.
   */
  private val bestLeaguesInAllSports: ArrayList<SportsDefaultCache.BestLeague> = arrayListOf()
  private val searchedChannels: ArrayList<ChannelListAdapter.ChannelListData> = arrayListOf()

  /**
   * Starts as an UNKNOWN base value until setSports runs. Calls that cast it to
   * TeamSportsDefaultCache.Sports or IndividualSportsDefaultCache.Sports throw ClassCastException
   * while it holds another type.
   */
  var sports: SportsDefaultCache.BaseSports = SportsDefaultCache.BaseSports(SportsType.UNKNOWN)
    private set

  private var selectedLeague: LeagueItem? = null
  /**
   * Empty id until setLeagueItem or setSeason picks a real season.
   */
  private var selectedSeason: Season = Season("")

  /**
   * Both lists are changed inside lockedLaunch on an IO thread, while removeAllFav also walks them
   * on the calling thread before its locked block runs.
   */
  val favLeagues: ArrayList<LeagueItem> = arrayListOf()
  val favTeams: ArrayList<TeamItem> = arrayListOf()
  /**
   * Copy-on-write, so listeners can register or unregister while a locked IO block is iterating.
   */
  private var favListeners: CopyOnWriteArrayList<FavListener> = CopyOnWriteArrayList()

  /**
   * Each final callback unregisters the listener, so one request ends in at most one success or
   * failure report.
   */
  private val sportsDefaultCacheListener: SportsDefaultCacheListener =
      object : SportsDefaultCacheListener {
        override fun onLoading() {
          Clog.r(TAG, "sportsDefaultCacheListener onLoading")
          dataLoadListener?.onLoading()
        }

        override fun onLoadFailCustomCache() {
          Clog.e(TAG, "sportsDefaultCacheListener onLoadFailCustomCache")
          SportsProvider.unregisterListener(this)
          dataLoadListener?.onLoadFailedCustomCache()
        }

        override fun onLoadFail() {
          Clog.e(TAG, "sportsDefaultCacheListener onLoadFail")
          SportsProvider.unregisterListener(this)
          dataLoadListener?.onLoadFailed()
        }

        override fun onLoadSuccess(defaultCache: SportsDefaultCache) {
          Clog.r(TAG, "sportsDefaultCacheListener onLoadSuccess, $defaultCache")
          SportsProvider.unregisterListener(this)

          // Replace the teams of each competition's first season with the shared team info
          defaultCache.teamSports.sportsList.forEach { sports ->
            sports.competitions.forEach { com ->
              com.season.first().team.forEachIndexed { i, teamInfo ->
                val team = sports.teamMap[teamInfo.teamId]
                // Teams missing from teamMap keep their original entry in the season list.
                if (team != null) {
                  com.season.first().team[i] = team
                }
              }
            }
          }

          // The best leagues are added to what the list already holds. Both managers are
          // initialized before loadFavDb starts its coroutine.
          bestLeaguesInAllSports.addAll(defaultCache.bestLeagues)
          teamSportsMgr.init(defaultCache.teamSports)
          individualSportsMgr.init(defaultCache.individualSports)
          loadFavDb(defaultCache)
        }
      }


  init {
    // Both DAOs come from the shared favourites database in SportsProvider.
    competitionFavDao = SportsProvider.FAV_DB.teamSportsCompetitionsDao()
    teamFavDao = SportsProvider.FAV_DB.teamSportsTeamDao()
  }

  /**
   * Registers the listener before requesting the cache so a report made during or right after the
   * request has a receiver.
   */
  fun init(dataLoadListener: DataLoadListener) {
    this.dataLoadListener = dataLoadListener
    SportsProvider.registerListener(sportsDefaultCacheListener)
    SportsProvider.requestSportsDefaultCache()
  }

  private fun loadFavDb(cache: SportsDefaultCache) {
    // Both tables are read on the IO scope. The mutex stays held while loadFavDbItems runs on the
    // main thread, so no favourite change can start before those items are built.
    lockedLaunch {
      val competitionFavs = competitionFavDao.getAll()
      val teamFavs = teamFavDao.getAll()
      withContext(Dispatchers.Main) { loadFavDbItems(competitionFavs, teamFavs, this@SportsViewModel, cache) }
    }
  }

  fun getAreas(): ArrayList<BaseItem> {
    val areas: ArrayList<BaseItem> = arrayListOf()
    // Areas come from the cache for the current sports type, mapped to id, name and image URL.
    for (area in SportsDefaultCache.getAreas(sports.sportsType)) {
      areas.add(BaseItem(area.areaId, area.name, area.imgUrl))
    }
    return areas
  }

  fun getLeaguesInArea(areaId: String): ArrayList<BaseItem> {
    val competitions: ArrayList<BaseItem> = arrayListOf()
    // Casts the current sports to team sports and keeps only competitions whose areaId equals the
    // argument. No match gives an empty list.
    with(sports as TeamSportsDefaultCache.Sports) {
      for (item in this.competitions) {
        if (item.areaId == areaId) {
          competitions.add(getLeagueItem(item, sportsType))
        }
      }
    }
    return competitions
  }

  fun getLeaguesInSports(sportsType: SportsType): ArrayList<LeagueItem> {
    // A null result from the manager gives an empty list.
    val leaguesInSports = getSportsMgr(sportsType).getLeaguesInSports(sportsType.sportsName)
    val leagues: ArrayList<LeagueItem> = arrayListOf()
    leaguesInSports?.forEach { league ->
      leagues.add(getLeagueItem(league, sportsType))
    }
    return leagues
  }

  fun getPopularLeagues(): ArrayList<BaseItem> {
    val popularLeagues: ArrayList<BaseItem> = arrayListOf()
    // Team sports read popular competition ids and individual sports read popular tour ids. Each
    // id is looked up in its map, ids missing from the map are skipped by the type check, and the
    // result keeps the id order.
    if (sports.sportsType.isTeam) {
      with(sports as TeamSportsDefaultCache.Sports) {
        val sportsType = sportsType
        popularCompetitionIds.forEach { competitionId ->
          val competition = competitionsMap.get(competitionId)
          if (competition is TeamSportsModel.Competition) {
            popularLeagues.add(getLeagueItem(competition, sportsType))
          }
        }
      }
    } else {
      with(sports as IndividualSportsDefaultCache.Sports) {
        popularTourIds.forEach { tourId ->
          val tour = tourMap.get(tourId)
          if (tour is IndividualSportsDefaultCache.Tour) {
            popularLeagues.add(getLeagueItem(tour, sportsType))
          }
        }
      }
    }

    return popularLeagues
  }

  fun getPoplarLeaguesAllSports(): ArrayList<BaseItem> {
    val poplarLeagues: ArrayList<BaseItem> = arrayListOf()
    // Each best league is looked up through the manager for its own sport type; leagues not found
    // are logged and left out.
    bestLeaguesInAllSports.forEach { item ->
      val league = getSportsMgr(item.sportsType).getLeague(item.id, item.sportsType)
      if (league != null) {
        poplarLeagues.add(getLeagueItem(league, item.sportsType))
      } else {
        Clog.e(TAG, "poplarLeagues error - competitionId: ${item.id}")
      }
    }

    return poplarLeagues
  }

  /**
   * The image comes from SportsCustomMgr by sport type and league id, and isFav is a copy of the
   * league flag at this moment.
   */
  internal fun getLeagueItem(league: SportsDefaultCache.League, type: SportsType): LeagueItem =
      LeagueItem(
          league.id,
          league.name,
          SportsCustomMgr.getLeagueImg(type, league.id),
          type,
          league,
          league.isFav
      )

  /**
   * Casts the current sports to team sports, so this is only for a team sport; it is true when the
   * competition map has an entry for the id.
   */
  fun isValidCompetition(competitionId: String?): Boolean {
    (sports as TeamSportsDefaultCache.Sports).let { sport ->
      return sport.competitionsMap.get(competitionId) != null
    }
  }

  /**
   * True only when getSeason finds the season and that season is active.
   */
  fun isValidSeasonMatch(competitionId: String, seasonId: String?): Boolean {
    return with(getSeason(competitionId, seasonId)) {
      this != null && this.isActive
    }
  }

  data class CompetitionInfosRow (
      val titleRes: Int,
      val competitionInfos: ArrayList<CompetitionInfo>
  )
  data class CompetitionInfo (
      val seasonId: String,
      val name: String,
      val startDateTimeMs: Long,
      val endDateTimeMs: Long,
      val seasonExtra: IndividualSportsDefaultCache.SeasonExtra?,
      val areaImg: String?,
      val tourInfoTitle: String,
      val tourInfoDesc: String
  )

  /**
   * Needs a selected tour and a tour season whose id equals the selected season id; otherwise it
   * throws. Finished seasons always count as completed, and unfinished ones join them once their
   * end is over 23 hours past. Example: A finished, B unfinished and ended 30 hours ago, C ending
   * tomorrow gives an upcoming row [C] and then a completed row [A, B] in newest-start-first
   * order. Empty groups add no row.
   */
  fun getCompetitionInfosRows(): ArrayList<CompetitionInfosRow> {
    /**
     * requireNotNull throws IllegalArgumentException when no league is selected.
     */
    val sportsType = requireNotNull(getLeagueItem()?.sportsType)
    val tour = getLeagueItem()?.league as IndividualSportsDefaultCache.Tour
    val competitionInfoRows = arrayListOf<CompetitionInfosRow>()
    for (tourSeason in tour.tourSeason) {
      if (tourSeason.tourSeasonId == getSeasonId()) {
        val (finishedSeason, unFinishedSeason) = tourSeason.season.partition { it.seasonExtra?.status == IndividualSportsModel.SeasonExtraStatus.FINISHED }
        val completedComps = ArrayList(finishedSeason)

        if (unFinishedSeason.isNotEmpty()) {
          val currentTime = System.currentTimeMillis()
          // Seasons that ended more than 23 hours ago count as completed
          val (endedSeason, upcomingSeason) = unFinishedSeason.partition {
            it.endDateTimeMs + 23 * 60 * 60 * 1000 < currentTime
          }

          completedComps.addAll(endedSeason)
          // Sorting is only done inside this branch, so when every season is finished the
          // completed row keeps the source order.
          if (completedComps.size > 1) {
            completedComps.sortWith(compareByDescending { it.startDateTimeMs })
          }
          // Upcoming seasons keep their source order.
          if (upcomingSeason.isNotEmpty()) {
            competitionInfoRows.add(CompetitionInfosRow(R.string.upcoming, getCompetitionInfos(upcomingSeason, sportsType)))
          }
        }
        if (completedComps.isNotEmpty()) {
          competitionInfoRows.add(CompetitionInfosRow(R.string.completed, getCompetitionInfos(completedComps, sportsType)))
        }
        return competitionInfoRows
      }
    }
    /**
     * Reached only when no tour season id matches the selected season id.
     */
    throw NoSuchElementException("Collection contains no element matching the predicate.")
  }

  /**
   * Builds one CompetitionInfo per season with the area image looked up from the season's
   * competition area id.
   */
  private fun getCompetitionInfos(seasons: List<IndividualSportsDefaultCache.Season>, sportsType: SportsType) : ArrayList<CompetitionInfo>
  {
    val competitions = ArrayList<CompetitionInfo>()
    seasons.let { seasons ->
      seasons.forEach { season ->
        val areaId = season.seasonExtra?.competition?.areaId
        val areaImg = SportsCustomMgr.getAreaImage(areaId)
        // The if binds only to the suffix, so motor sports give just the league name while other
        // sports give league name, a space and the season title.
        val tourInfoTitle = getLeagueItem()?.league?.name + if (sportsType == SportsType.MOTOR_SPORTS) "" else " " + season.title
        val tourInfoDesc = season.originalName
        competitions.add(CompetitionInfo(season.seasonId, season.originalName, season.startDateTimeMs, season.endDateTimeMs, season.seasonExtra, areaImg, tourInfoTitle, tourInfoDesc))
      }
    }
    return competitions
  }

  /**
   * Returns the first season of the competition whose id matches, or null when the competition or
   * the season is missing. Casts the current sports, so it needs a team sport set.
   */
  private fun getSeason(competitionId: String?, seasonId: String?): TeamSportsModel.Season? {
    with(sports as TeamSportsDefaultCache.Sports) {
      (competitionsMap.get(competitionId) as TeamSportsModel.Competition?)?.let { competition ->
        competition.season.forEach { season ->
          if (season.seasonId == seasonId) {
            return season
          }
        }
      }
    }
    return null
  }

  fun setSports(sportsType: SportsType) {
    // The manager is chosen by the new type, and sports is replaced before the manager is told
    // that type.
    getSportsMgr(sportsType).let {
      sports = it.getSports(sportsType.sportsName)
      it.setSportsType(sportsType)
    }
  }

  /**
   * Sports must be set first because setLeagueItem calls setSeason, which picks its manager from
   * the current sports type.
   */
  fun setLeagueWithSport(leagueItem: LeagueItem) {
    setSports(leagueItem.sportsType)
    setLeagueItem(leagueItem)
  }

  fun requestStatistics(type: TeamSportsConfig.RankingsType, statisticsType: StatisticsMgr.StatisticsType) {
    val seasonId = selectedSeason.seasonId
    // Needs a selected league; requireNotNull throws otherwise.
    val competitionId = requireNotNull(selectedLeague?.id)

    // Leagues with a fixed statistics round request the table round
    val roundId = if (SportsCustomMgr.isFixedStatsRound(competitionId)) {
          (selectedSeason as TeamSportsSeason).rounds.first { it.type == TeamSportsConfig.RoundType.TABLE }.roundId
        } else {
          ""
        }

    // An empty roundId is sent when the league has no fixed statistics round.
    teamSportsMgr.requestStatistics(seasonId, roundId, type, statisticsType, sports.sportsType)
  }

  /**
   * Throws ClassCastException when the selected season is a plain Season, as for tours.
   */
  fun getRounds(): List<TeamSportsModel.Round> = (selectedSeason as TeamSportsSeason).rounds

  fun getStats() = teamSportsMgr.stats
  fun getMatchData() = teamSportsMgr.matchData
  fun getMatchDetailDummyMatchStatsDatas() = teamSportsMgr.matchDetailDummyMatchStatsDatas
  fun getStandingsHeaderType() = teamSportsMgr.standingsHeaderType

  /**
   * Replaces the list. The third argument is false only for DisappearedFavChannel entries.
   */
  fun setSearchedChannels(channels: List<Channel>) {
    searchedChannels.clear()
    channels.forEach {
      searchedChannels.add(
          ChannelListAdapter.ChannelListData(
              it,
              "",
              it !is DisappearedFavChannel,
              false
          )
      )
    }
  }

  /**
   * Returns the field itself, so callers see later changes made by setSearchedChannels.
   */
  fun getSearchedChannels(): ArrayList<ChannelListAdapter.ChannelListData> {
    return searchedChannels
  }

  fun getLeagueItem(): LeagueItem? = selectedLeague
  /**
   * Selects the first season of a competition with its rounds, or the first tour season for a
   * tour; first() throws on an empty list. Other league types change only the league and keep the
   * old season.
   */
  fun setLeagueItem(leagueItem: LeagueItem) {
    selectedLeague = leagueItem
    when(leagueItem.league) {
      is TeamSportsModel.Competition -> {
        setSeason(
            TeamSportsSeason(
                leagueItem.league.season.first().seasonId,
                leagueItem.league.season.first().round
            )
        )
      }
      is IndividualSportsDefaultCache.Tour -> {
        setSeason(
            Season(
                leagueItem.league.tourSeason.first().tourSeasonId
            )
        )
      }
    }
  }

  /**
   * Sets the team before the sports, the opposite order of setLeagueWithSport.
   */
  fun setTeamWithSports(teamItem: TeamItem) {
    setTeamItem(teamItem)
    setSports(teamItem.sportsType)
  }

  fun setTeamItem(teamItem: TeamItem) = teamSportsMgr.setTeamItem(teamItem)
  fun getTeamItem(): TeamItem? = teamSportsMgr.getTeamItem()
  /**
   * Uses the selected season when the competition has it, otherwise its first season. Leagues that
   * are not team competitions give an empty list. The title is the short name unless it is blank.
   */
  fun getTeams(leagueItem: LeagueItem): ArrayList<TeamItem> {
    val teams: ArrayList<TeamItem> = arrayListOf()
    (leagueItem.league as? TeamSportsModel.Competition)?.let { competition ->
      val season = competition.season.firstOrNull { it.seasonId == selectedSeason.seasonId } ?: competition.season.first()
      season.team.forEach { team ->
        teams.add(TeamItem(
            team.teamId,
            if (team.shortName.isNotNullEmptyBlank()) team.shortName else team.teamName,
            leagueItem.sportsType,
            team.teamName,
            team.tlaName,
            SportsCustomMgr.getTeamLogo(leagueItem.sportsType, team.teamId),
            team.isFav
        ))
      }
    }
    return teams
  }

  fun getAdvancedSearchWords(): ArrayList<String> = getSportsMgr(sports.sportsType).advancedSearchWords

  fun setEvent(event: SportsEvent) {
    getSportsMgr(event.sportsType).setSportsEvent(event)
  }

  fun setAlarmToEvent(alarm: SportsAlarmEntity) {
    // Sports are set from the alarm's sport name before the alarm is passed on, so the same
    // manager is chosen for both.
    val sportsType = SportsType.getType(alarm.sportsName)
    setSports(sportsType)
    getSportsMgr(sportsType).setAlarmToEvent(alarm)
  }

  fun getSeasonId(): String = selectedSeason.seasonId
  /**
   * The manager is picked from the current sports, so setSports must run first when the sport
   * changes. The listener fires after the manager has the new id.
   */
  fun setSeason(season: Season) {
    selectedSeason = season
    getSportsMgr(sports.sportsType).setSeasonId(season.seasonId)
    seasonListener?.onChanged()
  }

  fun getEventTimeMs(): Long {
    return getSportsMgr(sports.sportsType).eventTimeMs
  }

  fun getBroadCasters(): ArrayList<BroadCaster>
      = getSportsMgr(sports.sportsType).broadCasters

  /**
   * When the manager has no such league nothing changes. Both flags are set at once on the calling
   * thread; the list, database and listener updates follow later in a locked IO block.
   */
  fun addFavLeague(leagueItem: LeagueItem) {
    val league = getSportsMgr(leagueItem.sportsType).getLeague(leagueItem.id, leagueItem.sportsType)
    league?.let {
      league.isFav = true
      leagueItem.isFav = true
      lockedLaunch {
        favLeagues.add(leagueItem)
        competitionFavDao.insert(
            SportsTeamCompetitionsFavEntity(leagueItem.id, leagueItem.title, leagueItem.sportsType.sportsName)
        )
        favListeners.forEach {
          it.onLeagueAdd(leagueItem)
        }
      }
    }
  }

  /**
   * Unlike addFavLeague, the item is flagged, listed and stored even when the manager has no such
   * team.
   */
  fun addFavTeam(teamItem: TeamItem) {
    teamItem.isFav = true
    teamSportsMgr.getTeam(teamItem.id, teamItem.sportsType)?.let {
      it.isFav = true
    }
    lockedLaunch {
      favTeams.add(teamItem)
      teamFavDao.insert(
          TeamSportsTeamFavEntity(
              teamItem.id,
              teamItem.sportsType.sportsName
          )
      )
      favListeners.forEach {
        it.onTeamAdd(teamItem)
      }
    }
  }

  /**
   * The list and database removal runs even when the manager has no such league.
   */
  fun removeFavLeague(leagueItem: LeagueItem) {
    val league = getSportsMgr(leagueItem.sportsType).getLeague(leagueItem.id, leagueItem.sportsType)
    league?.let {
      league.isFav = false
      leagueItem.isFav = false
    }
    // The index is taken inside the locked block, after any earlier change has run, and passed
    // unchanged to onLeagueRemove, so listeners drop the same position that is removed from
    // favLeagues.
    lockedLaunch {
      val favLeagueIndex = favLeagues.indexOfFirst { it.id == leagueItem.id }
      if (favLeagueIndex >= 0) {
        favLeagues.removeAt(favLeagueIndex)
        competitionFavDao.delete(leagueItem.id)
        favListeners.forEach {
          it.onLeagueRemove(favLeagueIndex)
        }
      }
    }
  }

  fun removeFavTeam(teamItem: TeamItem) {
    teamItem.isFav = false
    // When the manager has no such team the method returns after clearing only teamItem.isFav.
    val team = teamSportsMgr.getTeam(teamItem.id, teamItem.sportsType) ?: return
    team.isFav = false
    lockedLaunch {
      val favTeamIndex = favTeams.indexOfFirst { it.id == teamItem.id }
      if (favTeamIndex >= 0) {
        favTeams.removeAt(favTeamIndex)
        teamFavDao.delete(teamItem.id)
        favListeners.forEach {
          it.onTeamRemove(favTeamIndex)
        }
      }
    }
  }

  /**
   * Flags are cleared on the calling thread first. The locked block reads the ids from the lists,
   * deletes them from the database and clears each list, then listeners get one onFavRemoveAll
   * instead of one call per item.
   */
  fun removeAllFav() {
    favLeagues.forEach {
      getSportsMgr(it.sportsType).getLeague(it.id, it.sportsType)?.let { league ->
        league.isFav = false
        it.isFav = false
      }
    }
    favTeams.forEach {
      teamSportsMgr.getTeam(it.id, it.sportsType)?.let { team ->
        team.isFav = false
        it.isFav = false
      }
    }
    lockedLaunch {
      competitionFavDao.delete(favLeagues.map { it.id })
      favLeagues.clear()
      teamFavDao.delete(favTeams.map { it.id })
      favTeams.clear()
      favListeners.forEach {
        it.onFavRemoveAll()
      }
    }
  }

  /**
   * Team sport types go to teamSportsMgr and all others to individualSportsMgr.
   */
  internal fun getSportsMgr(sportsType: SportsType): SportsMgr =
      when (sportsType.isTeam) {
        true -> teamSportsMgr
        false -> individualSportsMgr
      }

  /**
   * Needs a selected league; requireNotNull throws otherwise.
   */
  fun requestMatchesDay(date: Date) {
    teamSportsMgr.requestMatchesDay(
        date,
        requireNotNull(selectedLeague?.id),
        sports.sportsType
    )
  }

  fun requestStandings(round: TeamSportsModel.Round) {
    // Needs a selected league; requireNotNull throws otherwise.
    teamSportsMgr.requestStandings(requireNotNull(selectedLeague?.id), round, sports.sportsType)
  }

  fun requestHeadToHead(matchId: String) {
    teamSportsMgr.requestHeadToHead(matchId, sports.sportsType)
  }

  fun requestMatches(matchId: String, competitionId: String, isHome: Boolean) {
    teamSportsMgr.requestMatches(matchId, competitionId, sports.sportsType, isHome)
  }

  fun requestTeamInfo() {
    teamSportsMgr.requestTeamInfo(sports.sportsType)
  }

  fun requestResult() {
    individualSportsMgr.requestResult()
  }

  fun requestRankings() {
    individualSportsMgr.requestGolfRankings()
  }

  fun requestMotorSportsStandings() {
    // Uses the selected season id, so a season should be set before this call.
    individualSportsMgr.requestMotorSportsStandings(getSeasonId())
  }

  fun registerMatchesDayListener(l: MatchesMgr.MatchesDayListener) {
    teamSportsMgr.registerMatchesDayListener(l)
  }

  fun unregisterMatchesDayListener(l: MatchesMgr.MatchesDayListener) {
    teamSportsMgr.unregisterMatchesDayListener(l)
  }

  fun registerStandingsListener(l: StandingsMgr.StandingsListener) {
    teamSportsMgr.registerStandingsListener(l)
  }

  fun unregisterStandingsListener(l: StandingsMgr.StandingsListener) {
    teamSportsMgr.unregisterStandingsListener(l)
  }

  fun registerStatisticsListener (l: StatisticsMgr.StatisticsListener) {
    teamSportsMgr.registerStatisticsListener(l)
  }

  fun unregisterStatisticsListener (l: StatisticsMgr.StatisticsListener) {
    teamSportsMgr.unregisterStatisticsListener(l)
  }

  fun registerHead2HeadListener(l: MatchesMgr.HeadToHeadListener) {
    teamSportsMgr.registerHead2HeadListener(l)
  }

  fun unregisterHead2HeadListener(l: MatchesMgr.HeadToHeadListener) {
    teamSportsMgr.unregisterHead2HeadListener(l)
  }

  fun registerMatchesListener(l: MatchesMgr.MatchesListener) {
    teamSportsMgr.registerMatchesListener(l)
  }

  fun unregisterMatchesListener(l: MatchesMgr.MatchesListener) {
    teamSportsMgr.unregisterMatchesListener(l)
  }

  fun registerTeamInfoListener(l: TeamSportsMgr.TeamInfoListener) {
    teamSportsMgr.registerTeamInfoListener(l)
  }

  fun unregisterTeamInfoListener(l: TeamSportsMgr.TeamInfoListener) {
    teamSportsMgr.unregisterTeamInfoListener(l)
  }

  fun registerResultListener(l: IndividualSportsMgr.ResultListener) {
    individualSportsMgr.registerResultListener(l)
  }

  fun unregisterResultListener(l: IndividualSportsMgr.ResultListener) {
    individualSportsMgr.unregisterResultListener(l)
  }

  fun getCircuitImage(seasonId: String) = individualSportsMgr.getCircuitImage(seasonId)

  fun getTourResultItems(season: List<IndividualSportsDefaultCache.Season>) = individualSportsMgr.getTourResultItems(season)
  fun getTourResultHeaders() = individualSportsMgr.getTourResultHeaders()

  fun registerRankingsListener(l: IndividualSportsMgr.GolfRankingListener) {
    individualSportsMgr.registerRankingsListener(l)
  }

  fun unregisterRankingsListener(l: IndividualSportsMgr.GolfRankingListener) {
    individualSportsMgr.unregisterRankingsListener(l)
  }

  fun registerMotorSportsStandingsListener(l: IndividualSportsMgr.MotorSportsStandingsListener) {
    individualSportsMgr.registerMotorSportsStandingListener(l)
  }

  fun unregisterMotorSportsStandingsListener(l: IndividualSportsMgr.MotorSportsStandingsListener) {
    individualSportsMgr.unregisterMotorSportsStandingListener(l)
  }

  /**
   * Keeps one listener; a new one replaces the old.
   */
  fun setSeasonListener(l: SeasonListener) {
    seasonListener = l
  }

  fun clearSeasonListener() {
    seasonListener = null
  }

  fun registerFavListener(l: FavListener) {
    // A listener already registered is not added again, so it is called once per change.
    if (favListeners.contains(l) == false) {
      favListeners.add(l)
    }
  }

  fun unregisterFavListener(l: FavListener) {
    favListeners.remove(l)
  }

  // Runs the block on the IO scope while holding the mutex
  private fun lockedLaunch(content: suspend CoroutineScope.() -> Unit) {
    // Returns at once; the caller does not wait for the block to run.
    ioScope.launch {
      mutex.withLock {
        content()
      }
    }
  }

  /**
   * Removes the cache listener in case the load has not reported yet.
   */
  override fun onCleared() {
    super.onCleared()

    SportsProvider.unregisterListener(sportsDefaultCacheListener)
  }

  /**
   * isAdvancedSearch defaults to false.
   */
  data class BroadCaster (
      val title: String,
      val isAdvancedSearch: Boolean = false
  )

  /**
   * valueRT is the only mutable value, so it can be updated after creation.
   */
  data class MatchStatsData (
      val title: String? = null,
      val titleRes: Int? = null,
      val valueLT: String,
      var valueRT: String
  )

  data class Stat (
      val shortNameRes: Int,
      val nameRes: Int,
      val type: TeamSportsConfig.RankingsType
  )

  data class Stats (
      val playerStats: ArrayList<Stat>,
      val teamStats: ArrayList<Stat>
  )
}
