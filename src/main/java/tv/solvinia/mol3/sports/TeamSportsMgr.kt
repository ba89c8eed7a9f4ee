/*
 * Routes team-sports requests and listener registrations to one of seven per-sport bundles of
 * match, standings and statistics managers, which setSportsType picks and which are built lazily
 * on first use. It also turns the team provider's GetTeam responses into Team objects holding
 * previous and upcoming MatchData. These go to the registered TeamInfoListeners only when the
 * response's team id equals the selected team's id. init must run before anything that reads
 * cacheData, and setSportsType must run before any member that uses matchesMgr, standingsMgr or
 * statisticsMgr. All four are lateinit, so reading one too early throws
 * UninitializedPropertyAccessException. Season titles come from the getSeason function given to
 * the constructor.
 */
package tv.solvinia.mol3.sports

import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.sports.league.match.MatchesMgr
import tv.solvinia.mol3.sports.league.match.MatchesMgrAM
import tv.solvinia.mol3.sports.league.match.MatchesMgrAS
import tv.solvinia.mol3.sports.league.match.MatchesMgrBaseball
import tv.solvinia.mol3.sports.league.match.MatchesMgrBasketball
import tv.solvinia.mol3.sports.league.match.MatchesMgrCricket
import tv.solvinia.mol3.sports.league.match.MatchesMgrFootball
import tv.solvinia.mol3.sports.league.match.MatchesMgrIH
import tv.solvinia.mol3.sports.league.standings.StandingsMgr
import tv.solvinia.mol3.sports.league.standings.StandingsMgrAM
import tv.solvinia.mol3.sports.league.standings.StandingsMgrAS
import tv.solvinia.mol3.sports.league.standings.StandingsMgrBaseball
import tv.solvinia.mol3.sports.league.standings.StandingsMgrBasketball
import tv.solvinia.mol3.sports.league.standings.StandingsMgrCricket
import tv.solvinia.mol3.sports.league.standings.StandingsMgrFootball
import tv.solvinia.mol3.sports.league.standings.StandingsMgrIH
import tv.solvinia.mol3.sports.league.statistics.StatisticsMgr
import tv.solvinia.mol3.sports.league.statistics.StatisticsMgrAM
import tv.solvinia.mol3.sports.league.statistics.StatisticsMgrAS
import tv.solvinia.mol3.sports.league.statistics.StatisticsMgrBaseball
import tv.solvinia.mol3.sports.league.statistics.StatisticsMgrBasketball
import tv.solvinia.mol3.sports.league.statistics.StatisticsMgrCricket
import tv.solvinia.mol3.sports.league.statistics.StatisticsMgrFootball
import tv.solvinia.mol3.sports.league.statistics.StatisticsMgrIH
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.sports.SportsCustomMgr
import tv.solvinia.molprovider.sports.SportsDefaultCache
import tv.solvinia.molprovider.sports.SportsProvider
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.fav.SportsAlarmEntity
import tv.solvinia.molprovider.sports.team.TeamSportsConfig
import tv.solvinia.molprovider.sports.team.TeamSportsDefaultCache
import tv.solvinia.molprovider.sports.team.TeamSportsModel
import tv.solvinia.molprovider.sports.team.listener.TeamSportsTeamListener

/**
 * getSeason is asked for the season whenever a match item or alarm event is built; a null result
 * makes the event title fall back to the competition name or an empty string.
 */
class TeamSportsMgr(private val getSeason: (competitionId: String?, seasonId: String?) -> TeamSportsModel.Season?) :
    tv.solvinia.mol3.sports.SportsMgr {

    companion object {
        /**
         * Plain string equality against two fixed ids, with no parsing, so an id such as "0933" or
         * one with spaces does not match.
         */
        fun isNBA(competitionId: String): Boolean {
            return (competitionId == "933" || competitionId == "2341")
        }

        /**
         * Same exact string comparison as isNBA, against three fixed ids.
         */
        fun isNCAA(competitionId: String): Boolean {
            return (competitionId == "1003" || competitionId == "1002" || competitionId == "4425")
        }
    }

    /**
     * One side of a match; scores are kept as display strings, and instances built from alarms
     * carry empty originName and score.
     */
    class TeamInfo(
        val teamId: String,
        val logo: SportsCustomMgr.TeamLogoInfo?,
        val originName: String,
        val tlaName: String,
        val shortName: String,
        val score: String,
        val penaltyScore: String? = null
    )

    open class SportsPlayer(
        val teamId: String,
        val name: String,
        val playerStats: String,
        val playerDetail: String
    )

    /**
     * Subclasses supply the a/b team pair, and leftTeam and rightTeam reorder it for display; with
     * isAmericanSports true, leftTeam returns bTeamInfo and rightTeam returns aTeamInfo.
     */
    abstract class SportsMatch {
        protected abstract val aTeamInfo: TeamInfo
        protected abstract val bTeamInfo: TeamInfo
        protected abstract val isAmericanSports: Boolean

        // American sports list the away team first
        val leftTeam: TeamInfo
            get() = if (isAmericanSports) bTeamInfo else aTeamInfo

        val rightTeam: TeamInfo
            get() = if (isAmericanSports) aTeamInfo else bTeamInfo
    }

    class MatchData(
        val matchId: String,
        override val seasonId: String?,
        val competitionId: String,
        override val sportsType: SportsType,
        val type: TeamSportsConfig.MatchStatusType,
        override val aTeamInfo: TeamInfo,
        override val bTeamInfo: TeamInfo,
        val timeMs: Long,
        val gameTime: String,
        val quarter: String?,
        override val eventInfoTitle: String,
        override val broadcasters: ArrayList<SportsViewModel.BroadCaster>?,
        val scoreRecords: ArrayList<MatchesMgr.ScoreRecord>,
        val matchStatsDatas: ArrayList<SportsViewModel.MatchStatsData>,
        val players: ArrayList<SportsPlayer>,
        val venue: String,
        val subString: String?
    ) : SportsMatch(), SportsViewModel.SportsEvent {
        /**
         * Must stay declared before eventInfoDesc: properties initialise in order, and before this
         * line the backing field still holds false, so leftTeam would use the non-American order.
         */
        override val isAmericanSports = sportsType.isAmericanSports
        /**
         * Computed once at construction from the ordered sides, e.g. a = "Lions", b = "Bears" in
         * an American sport gives "Bears vs. Lions".
         */
        override val eventInfoDesc = "${leftTeam.shortName} vs. ${rightTeam.shortName}"
    }

    /**
     * Unlike MatchData, this takes the side order flag directly instead of deriving it from a
     * sports type.
     */
    class RelativeRecord(
        override val aTeamInfo: TeamInfo,
        override val bTeamInfo: TeamInfo,
        val leagueInfo: String,
        val timeMs: Long,
        override val isAmericanSports: Boolean
    ) : SportsMatch()

    /**
     * previousMatches is built from the provider's lastMatches reversed, while fixtureMatches
     * keeps nextMatches in provider order.
     */
    data class Team(
        private val id: String,
        private val logo: String?,
        val name: String,
        val venue: String?,
        val nickName: String?,
        val establishment: String?,
        val previousMatches: ArrayList<MatchData>,
        val fixtureMatches: ArrayList<MatchData>
    )

    interface TeamInfoListener {
        fun onSuccess(team: Team)
        fun onFail(teamId: String, error: ApiErr)
    }

    /**
     * Built on first selection of the sport and then reused, so every later selection of the same
     * sport gets the same manager instances.
     */
    private val footballMgr: SportsMgr by lazy {
        SportsMgr(
            MatchesMgrFootball(),
            StandingsMgrFootball(),
            StatisticsMgrFootball()
        )
    }

    private val baseballMgr: SportsMgr by lazy {
        SportsMgr(
            MatchesMgrBaseball(),
            StandingsMgrBaseball(),
            StatisticsMgrBaseball()
        )
    }

    private val basketballMgr: SportsMgr by lazy {
        SportsMgr(
            MatchesMgrBasketball(),
            StandingsMgrBasketball(),
            StatisticsMgrBasketball()
        )
    }

    private val amFootballMgr: SportsMgr by lazy {
        SportsMgr(
            MatchesMgrAM(),
            StandingsMgrAM(),
            StatisticsMgrAM()
        )
    }

    private val auFootballMgr: SportsMgr by lazy {
        SportsMgr(
            MatchesMgrAS(),
            StandingsMgrAS(),
            StatisticsMgrAS()
        )
    }

    private val iceHockeyMgr: SportsMgr by lazy {
        SportsMgr(
            MatchesMgrIH(),
            StandingsMgrIH(),
            StatisticsMgrIH()
        )
    }

    private val cricketMgr: SportsMgr by lazy {
        SportsMgr(
            MatchesMgrCricket(),
            StandingsMgrCricket(),
            StatisticsMgrCricket()
        )
    }

    /**
     * Set only by init; every cache lookup below depends on it.
     */
    private lateinit var cacheData: TeamSportsDefaultCache

    /**
     * The three current managers are always replaced together by setSportsMgr, so they always
     * belong to the same sport bundle.
     */
    private lateinit var matchesMgr: MatchesMgr
    private lateinit var standingsMgr: StandingsMgr
    private lateinit var statisticsMgr: StatisticsMgr

    /**
     * Used both to filter team responses and as the id for requestTeamInfo; null until setTeamItem
     * is called.
     */
    private var selectedTeam: SportsViewModel.TeamItem? = null
    /**
     * CopyOnWriteArrayList lets a listener register or unregister during dispatch without breaking
     * the loop that is iterating.
     */
    private val teamInfoListeners = CopyOnWriteArrayList<TeamInfoListener>()

    /**
     * Inside this class the bare name SportsMgr refers to this nested bundle, not to the interface
     * the class implements.
     */
    data class SportsMgr(
        val matchesMgr: MatchesMgr,
        val standingsMgr: StandingsMgr,
        val statisticsMgr: StatisticsMgr
    )

    /**
     * Reads the current match from matchesMgr on every access, so it follows whatever
     * setSportsEvent or setAlarmToEvent last stored.
     */
    override val eventTimeMs: Long
        get() {
            return matchData.timeMs
        }

    /**
     * Produces both short team names in display order, plus the competition name when the cache
     * knows the competition, e.g. ["Bears", "Lions", "League A"].
     */
    override val advancedSearchWords: ArrayList<String>
        get() {
            val mgr = matchesMgr
            val event = mgr.getMatchData()
            val list = arrayListOf(event.leftTeam.shortName, event.rightTeam.shortName)

            cacheData.getCompetition(event.sportsType, event.competitionId)
                ?.name?.let { list.add(it) }
            return list
        }

    /**
     * Shared by all TeamInfoListeners; it is registered with the team provider only through
     * registerTeamInfoListener.
     */
    private val teamListener = object : TeamSportsTeamListener {
        override fun onSuccess(teamId: String, team: TeamSportsModel.GetTeam) {
            Clog.r("TeamSportsMgr", "teamListener team ${team.team}")

            // A response for any other team, or any response while no team is selected, is logged
            // and dropped.
            if (teamId == selectedTeam?.id) {
                for (listener in teamInfoListeners) {
                    listener.onSuccess(
                        Team(
                            team.team.teamId,
                            team.team.extra?.teamLogo,
                            team.team.teamName,
                            team.team.extra?.primaryVenueName,
                            team.team.extra?.nickNames,
                            team.team.extra?.founded,
                            getMatchesDayItems(team.team.lastMatches.reversed()),
                            getMatchesDayItems(team.team.nextMatches)
                        )
                    )
                }
            }
        }

        // Failures are not filtered by selectedTeam, so listeners may receive errors for teams
        // other than the current one.
        override fun onFail(teamId: String, error: ApiErr) {
            Clog.r("TeamSportsMgr", "teamListener teamId $teamId error $error")

            for (listener in teamInfoListeners) {
                listener.onFail(teamId, error)
            }
        }
    }

    /**
     * Must be called before any cache-backed member or advancedSearchWords is used.
     */
    fun init(cacheData: TeamSportsDefaultCache) {
        this.cacheData = cacheData
    }

    /**
     * Any type without its own bundle falls back to the football managers.
     */
    override fun setSportsType(sportsType: SportsType) {
        val mgr = when (sportsType) {
            SportsType.FOOTBALL -> footballMgr
            SportsType.BASEBALL -> baseballMgr
            SportsType.AMERICAN_FOOTBALL -> amFootballMgr
            SportsType.ICE_HOCKEY -> iceHockeyMgr
            SportsType.BASKETBALL -> basketballMgr
            SportsType.AUSTRALIAN_FOOTBALL -> auFootballMgr
            SportsType.CRICKET -> cricketMgr
            else -> footballMgr
        }

        setSportsMgr(mgr)
    }

    private fun setSportsMgr(mgr: SportsMgr) {
        matchesMgr = mgr.matchesMgr
        standingsMgr = mgr.standingsMgr
        statisticsMgr = mgr.statisticsMgr
    }

    /**
     * requireNotNull throws IllegalArgumentException when sportsName is not in the cache.
     */
    override fun getSports(sportsName: String): SportsDefaultCache.BaseSports {
        return requireNotNull(cacheData.sportsMap[sportsName])
    }

    override fun getLeaguesInSports(sportsName: String): List<SportsDefaultCache.League>? {
        // The nullable cast lets a missing entry give null, but an entry of another BaseSports
        // type throws ClassCastException.
        val sports = cacheData.sportsMap[sportsName] as TeamSportsDefaultCache.Sports?
        return sports?.competitions
    }

    override fun getLeague(leagueId: String, sportsType: SportsType): SportsDefaultCache.League? {
        return cacheData.getCompetition(sportsType, leagueId)
    }

    fun setTeamItem(teamItem: SportsViewModel.TeamItem) {
        selectedTeam = teamItem
    }

    fun getTeamItem(): SportsViewModel.TeamItem? {
        return selectedTeam
    }

    /**
     * Looks the team up in the cache for the given sport only; it returns null when the id is not
     * there.
     */
    fun getTeam(teamId: String, sportsType: SportsType): TeamSportsDefaultCache.CacheTeamInfo? {
        return cacheData.getSports(sportsType).teamMap[teamId]
    }

    val matchData: MatchData
        get() = matchesMgr.getMatchData()

    /**
     * Converts each match through the current matchesMgr and keeps the input order.
     */
    private fun getMatchesDayItems(matches: List<TeamSportsModel.Match>): ArrayList<MatchData> {
        return ArrayList<MatchData>().apply {
            for (match in matches) {
                add(getMatchItem(match))
            }
        }
    }

    /**
     * requireNotNull throws when matchExtra or its competition id is missing. The title is
     * "originalName title" when a season is found, otherwise the competition name, otherwise "".
     */
    private fun getMatchItem(match: TeamSportsModel.Match): MatchData {
        val season = getSeason(match.matchExtra?.getCompetitionId(), match.matchExtra?.getSeasonId())
        return matchesMgr.getMatchItem(
            match, season?.seasonId, requireNotNull(match.matchExtra?.getCompetitionId()),
            if (season != null) "${season.originalName} ${season.title}" else "${match.matchExtra?.getCompetitionName() ?: ""}",
            null
        )
    }

    override fun setSeasonId(seasonId: String) {
        matchesMgr.setSeasonId(seasonId)
    }

    override fun setSportsEvent(event: SportsViewModel.SportsEvent) {
        // Only MatchData is accepted; any other SportsEvent throws ClassCastException.
        matchesMgr.setMatchData(event as MatchData)
    }

    /**
     * Builds a minimal MatchData from a stored alarm: the alarm id becomes the match id, scores
     * and lists are empty, and no broadcasters are set. MatchStatusType.valueOf throws
     * IllegalArgumentException if alarm.status is not an exact constant name.
     */
    override fun setAlarmToEvent(alarm: SportsAlarmEntity) {
        val sportsType = SportsType.getType(alarm.sportsName)
        setSportsEvent(
            MatchData(
                alarm.alarmId.toString(),
                alarm.seasonId,
                alarm.competitionId,
                sportsType,
                TeamSportsConfig.MatchStatusType.valueOf(alarm.status),
                TeamInfo(
                    alarm.leftTeamId,
                    SportsCustomMgr.getTeamLogo(sportsType, alarm.leftTeamId),
                    "",
                    alarm.leftTeamTlaName,
                    alarm.leftTeamShortName,
                    ""
                ),
                TeamInfo(
                    alarm.rightTeamId,
                    SportsCustomMgr.getTeamLogo(sportsType, alarm.rightTeamId),
                    "",
                    alarm.rightTeamTlaName,
                    alarm.rightTeamShortName,
                    ""
                ),
                alarm.timeMs,
                "", null,
                getSeason(alarm.competitionId, alarm.seasonId)?.let { "${it.originalName} ${it.title}" } ?: "",
                null,
                ArrayList(),
                ArrayList(),
                ArrayList(),
                alarm.venue, null
            )
        )
    }

    val stats: SportsViewModel.Stats
        get() = statisticsMgr.stats

    val standingsHeaderType: ArrayList<String>
        get() = standingsMgr.standingsHeaderType

    /**
     * Returns a new empty list instead of null when the current match has no broadcasters.
     */
    override val broadCasters: ArrayList<SportsViewModel.BroadCaster>
        get() = matchData.broadcasters ?: ArrayList()

    val matchDetailDummyMatchStatsDatas: ArrayList<SportsViewModel.MatchStatsData>
        get() = matchesMgr.getMatchDetailDummyMatchStatsDatas()

    /**
     * Throws IllegalArgumentException unless setTeamItem was called first; the result arrives
     * through teamListener.
     */
    fun requestTeamInfo(sportsType: SportsType) {
        SportsProvider.TEAM.requestTeam(sportsType, requireNotNull(selectedTeam?.id))
    }

    fun requestMatchesDay(date: Date, competitionId: String, sportsType: SportsType) {
        // The date is cloned so the caller can keep mutating its own Date without changing the
        // value passed to the request.
        SportsProvider.TEAM.requestMatchesDay(sportsType, competitionId = competitionId, date = date.clone() as Date)
    }

    fun requestStandings(competitionId: String, round: TeamSportsModel.Round, sportsType: SportsType) {
        // Hands standingsMgr two request actions, one for tables and one for match rankings, both
        // keyed by round.roundId; standingsMgr decides which of them runs.
        standingsMgr.requestStandings(competitionId, round,
            {
                SportsProvider.TEAM.requestTables(sportsType, round.roundId)
            }
        ) {
            SportsProvider.TEAM.requestMatchesRankings(sportsType, roundId = round.roundId)
        }
    }

    fun requestStatistics(
        seasonId: String,
        roundId: String,
        type: TeamSportsConfig.RankingsType,
        statisticsType: StatisticsMgr.StatisticsType,
        sportsType: SportsType
    ) {
        // PLAYER statistics request people rankings; every other statistics type requests team
        // rankings.
        if (statisticsType == StatisticsMgr.StatisticsType.PLAYER) {
            SportsProvider.TEAM.requestPeopleRankings(sportsType, type, seasonId, roundId)
        } else {
            SportsProvider.TEAM.requestTeamRankings(sportsType, type, seasonId, roundId)
        }
    }

    fun requestHeadToHead(matchId: String, sportsType: SportsType) {
        // The match id is stored on the current matchesMgr before the request is issued.
        matchesMgr.setMatchId(matchId)
        SportsProvider.TEAM.requestHead2Head(sportsType, matchId)
    }

    fun requestMatches(matchId: String, competitionId: String, sportsType: SportsType, isPlaying: Boolean) {
        // Same order as requestHeadToHead: the id is recorded first, then the match request is
        // sent.
        matchesMgr.setMatchId(matchId)
        SportsProvider.TEAM.requestMatchesMatch(sportsType, matchId = matchId, competitionId = competitionId, isPlaying = isPlaying)
    }

    /**
     * The same listener is never added twice, but teamListener is registered with the provider
     * again on every call.
     */
    fun registerTeamInfoListener(l: TeamInfoListener) {
        if (!teamInfoListeners.contains(l)) {
            teamInfoListeners.add(l)
        }

        SportsProvider.TEAM.registerListener(teamListener)
    }

    fun unregisterTeamInfoListener(l: TeamInfoListener) {
        teamInfoListeners.remove(l)

        // Detaches teamListener from the provider once no listeners remain in teamInfoListeners.
        if (teamInfoListeners.isEmpty()) {
            SportsProvider.TEAM.unregisterListener(teamListener)
        }
    }

    /**
     * Registration goes to the current sport's manager. An unregister after setSportsType has
     * switched sports reaches a different manager, so unregister before switching.
     */
    fun registerMatchesDayListener(l: MatchesMgr.MatchesDayListener) {
        matchesMgr.registerMatchesDayListener(l)
    }

    fun unregisterMatchesDayListener(l: MatchesMgr.MatchesDayListener) {
        matchesMgr.unregisterMatchesDayListener(l)
    }

    /**
     * Same per-sport routing as the matches-day listeners, here through the current standingsMgr.
     */
    fun registerStandingsListener(l: StandingsMgr.StandingsListener) {
        standingsMgr.registerStandingsListener(l)
    }

    fun unregisterStandingsListener(l: StandingsMgr.StandingsListener) {
        standingsMgr.unregisterStandingsListener(l)
    }

    /**
     * Goes to the current statisticsMgr, so the same rule about unregistering before setSportsType
     * applies.
     */
    fun registerStatisticsListener(l: StatisticsMgr.StatisticsListener) {
        statisticsMgr.registerStatisticsListener(l)
    }

    fun unregisterStatisticsListener(l: StatisticsMgr.StatisticsListener) {
        statisticsMgr.unregisterStatisticsListener(l)
    }

    /**
     * Head-to-head listeners are held by the current matchesMgr, the same manager
     * requestHeadToHead stores the match id on.
     */
    fun registerHead2HeadListener(l: MatchesMgr.HeadToHeadListener) {
        matchesMgr.registerHead2HeadListener(l)
    }

    fun unregisterHead2HeadListener(l: MatchesMgr.HeadToHeadListener) {
        matchesMgr.unregisterHead2HeadListener(l)
    }

    fun registerMatchesListener(l: MatchesMgr.MatchesListener) {
        matchesMgr.registerMatchesListener(l)
    }

    fun unregisterMatchesListener(l: MatchesMgr.MatchesListener) {
        matchesMgr.unregisterMatchesListener(l)
    }
}
