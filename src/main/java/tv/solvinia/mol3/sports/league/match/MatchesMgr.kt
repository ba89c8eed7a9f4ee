/*
 * Turns provider match models into MatchData for a team sport and relays provider callbacks to
 * three groups of registered listeners: match-day lists, head-to-head summaries and single-match
 * updates. Each register call adds the caller's listener once and registers the matching private
 * provider listener with SportsProvider.TEAM. Head-to-head and single-match results are ignored
 * unless their match id equals the id given to setMatchId, so that id should be set before a
 * request's answer arrives. Match-day results keep only the season whose id equals the one given
 * to setSeasonId. The stored matchData is shared state: single-match and head-to-head successes
 * replace it, and getMatchData reads it.
 */
package tv.solvinia.mol3.sports.league.match

import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.isNotNullEmptyBlank
import tv.solvinia.mol3.sports.SportsViewModel.BroadCaster
import tv.solvinia.mol3.sports.SportsViewModel.MatchStatsData
import tv.solvinia.mol3.sports.TeamDependencyMgr
import tv.solvinia.mol3.sports.TeamSportsMgr.MatchData
import tv.solvinia.mol3.sports.TeamSportsMgr.RelativeRecord
import tv.solvinia.mol3.sports.TeamSportsMgr.TeamInfo
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.api.ApiErrJsonParse
import tv.solvinia.molprovider.sports.SportsCustomMgr
import tv.solvinia.molprovider.sports.SportsProvider
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.team.TeamSportsConfig.Head2HeadStatType
import tv.solvinia.molprovider.sports.team.TeamSportsConfig.MatchStatusType
import tv.solvinia.molprovider.sports.team.TeamSportsModel
import tv.solvinia.molprovider.sports.team.TeamSportsModel.GetHead2Head
import tv.solvinia.molprovider.sports.team.TeamSportsModel.GetMatchesDay
import tv.solvinia.molprovider.sports.team.TeamSportsModel.GetMatchesMatch
import tv.solvinia.molprovider.sports.team.TeamSportsModel.Match
import tv.solvinia.molprovider.sports.team.TeamSportsModel.MatchEvents
import tv.solvinia.molprovider.sports.team.TeamSportsModel.MatchesBroadcaster
import tv.solvinia.molprovider.sports.team.listener.TeamSportsHead2HeadListener
import tv.solvinia.molprovider.sports.team.listener.TeamSportsMatchesDayListener
import tv.solvinia.molprovider.sports.team.listener.TeamSportsMatchesListener

abstract class MatchesMgr : TeamDependencyMgr() {

    /**
     * Selected match id; isValidMatch compares incoming callback ids against it, and while it is
     * null a callback with a non-null id is dropped.
     */
    private var matchId: String? = null
    /**
     * Season filter for match-day results; also exposed to subclasses through getSeasonId.
     */
    private var seasonId: String? = null
    
    /**
     * Placeholder until setMatchData or a provider success replaces it: empty ids and names,
     * UNKNOWN sport, PLAYING status and empty lists.
     */
    private var matchData = MatchData(
        "", "", "", SportsType.UNKNOWN, MatchStatusType.PLAYING,
        TeamInfo("", SportsCustomMgr.TeamLogoInfo(), "", "", "", ""),
        TeamInfo("", SportsCustomMgr.TeamLogoInfo(), "", "", "", ""),
        0L, "", "", "", arrayListOf(), arrayListOf(), arrayListOf(), arrayListOf(), "", null
    )
    
    /**
     * Copy-on-write lists let a listener register or unregister while a callback loop is
     * iterating, without a concurrent-modification error.
     */
    protected val matchesListeners = CopyOnWriteArrayList<MatchesListener>()
    protected val headToHeadListeners = CopyOnWriteArrayList<HeadToHeadListener>()
    protected val matchesDayListeners = CopyOnWriteArrayList<MatchesDayListener>()

    /**
     * One scoring event as built by subclasses in getScoreRecords; every field defaults to an
     * empty string.
     */
    data class ScoreRecord(
        val teamId: String = "",
        val type: String = "",
        val shortName: String = "",
        val period: String = "",
        val minute: String = "",
        val second: String = "",
        val minuteExtra: String = ""
    )

    /**
     * Head-to-head totals, filled in that order from the chosen TOTAL stat's wins, draws and
     * losses.
     */
    data class TotalValues (
        val leftWin: String, val draw: String, val rightWin: String
    )

    protected fun getSeasonId(): String? {
        return seasonId
    }

    fun setSeasonId(seasonId: String) {
        this.seasonId = seasonId
    }

    fun setMatchId(matchId: String) {
        this.matchId = matchId
    }

    fun setMatchData(matchData: MatchData) {
        this.matchData = matchData
    }

    fun getMatchData(): MatchData {
        return matchData
    }

    /**
     * Subclasses build the stats rows that getMatchItem stores in matchStatsDatas.
     */
    abstract fun getMatchStatsDatas(
        competitionId: String,
        match: TeamSportsModel.Match
    ): ArrayList<MatchStatsData>

    abstract fun getMatchDetailDummyMatchStatsDatas() : ArrayList<MatchStatsData>

    /**
     * The default gives no quarter, so MatchData.quarter stays null unless a subclass overrides
     * this.
     */
    open fun getQuarter(competitionId: String, match: TeamSportsModel.Match): String? {
        return null
    }

    /**
     * Collects team info, score records, stats, venue and result text from one provider Match. A
     * missing venue becomes an empty string, a null game time becomes an empty string, and players
     * always starts empty.
     */
    open fun getMatchItem(
        match: Match, seasonId: String?,
        competitionId: String,
        matchInfoTitle: String,
        broadCasters: ArrayList<BroadCaster>?
    ): MatchData {
        
        // Read once so both team builders and the returned MatchData use the same sport type.
        val sportsType = sportsType

        val matchId = match.matchId
        val status = match.status
        val matchTime = match.timeMs
        val gameTime = getGameTime(match)
        val quarter = getQuarter(competitionId, match)
        val aTeam = getATeamInfo(match, sportsType)
        val bTeam = getBTeamInfo(match, sportsType)
        val scoreRecords = getScoreRecords(match.eventsScores)
        val matchStatsDatas = getMatchStatsDatas(competitionId, match)
        val locationName = match.matchExtra?.getVenue()?.venueName ?: ""
        // Null when the match has no extra data or no text; passed through as subString.
        val midResult = match.matchExtra?.getText()?.getResult()

        return MatchData(
            matchId = matchId,
            seasonId = seasonId,
            competitionId = competitionId,
            sportsType = sportsType,
            type = status,
            aTeamInfo = aTeam,
            bTeamInfo = bTeam,
            timeMs = matchTime,
            gameTime = gameTime ?: "",
            quarter = quarter,
            eventInfoTitle = matchInfoTitle,
            broadcasters = broadCasters,
            scoreRecords = scoreRecords,
            matchStatsDatas = matchStatsDatas,
            players = ArrayList(),
            venue = locationName,
            subString = midResult
        )
    }

    /**
     * The display name is the short name when it is non-null and not blank, otherwise the original
     * name. The penalty score is scoreA of the period whose type is "pen", or null when there is
     * no such period.
     */
    private fun getATeamInfo(match: Match, sportsType: SportsType): TeamInfo {
        val teamName = if (match.teamAShortName.isNotNullEmptyBlank()) {
            match.teamAShortName
        } else {
            match.teamAOriginalName
        }

        return TeamInfo(
            match.teamAId,
            SportsCustomMgr.getTeamLogo(sportsType, match.teamAId),
            match.teamAOriginalName,
            match.teamATlaName,
            teamName,
            match.scoreA,
            match.periodScores.find { it.type == "pen" }?.scoreA
        )
    }

    /**
     * Mirrors getATeamInfo for team B, using the B fields and scoreB of the "pen" period.
     */
    private fun getBTeamInfo(match: Match, sportsType: SportsType): TeamInfo {
        val teamName = if (match.teamBShortName.isNotNullEmptyBlank()) {
            match.teamBShortName
        } else {
            match.teamBOriginalName
        }

        return TeamInfo(
            match.teamBId,
            SportsCustomMgr.getTeamLogo(sportsType, match.teamBId),
            match.teamBOriginalName,
            match.teamBTlaName,
            teamName,
            match.scoreB,
            match.periodScores.find { it.type == "pen" }?.scoreB
        )
    }

    /**
     * The default gives no score records; subclasses override it to parse scoring events.
     */
    open fun getScoreRecords(eventsScores: List<MatchEvents>) : ArrayList<ScoreRecord> {
        return  arrayListOf()
    }

    /**
     * Keeps one BroadCaster per distinct broadcaster name, in order of first appearance; for
     * example, names A, B, A give two entries, A then B.
     */
    fun getBroadCasters(broadCasters: List<MatchesBroadcaster>): java.util.ArrayList<BroadCaster> {
        val getFilterLeague: List<String> =
            broadCasters.map { it.broadcasterName }.distinct()
        val broadCaster: ArrayList<BroadCaster> = arrayListOf()
        getFilterLeague.forEach { broadCaster.add(BroadCaster(it)) }
        return broadCaster
    }

    /**
     * Also logs the incoming id next to the selected one, which helps trace dropped callbacks.
     */
    private fun isValidMatch(matchId: String?) : Boolean {
        val isValidMatch = (matchId == this.matchId)

        Clog.d(LOG_TAG, "matchId $matchId, isValidMatch $isValidMatch, selected ${this.matchId}")

        return isValidMatch
    }

    /**
     * Match-day listeners are told before single-match listeners; the match-day call carries no
     * match id.
     */
    fun matchSuccessResponse(
        matchId: String, matchData: MatchData
    ) {
        matchesDayListeners.forEach {
            it.onMatchSuccess(matchData)
        }

        matchesListeners.forEach {
            it.onMatchSuccess(matchId, matchData)
        }
    }

    interface MatchesDayListener {
        fun onMatchSuccess(matchData: MatchData)
        fun onSuccess(competitionId: String, date: Date, matches: java.util.ArrayList<MatchData>)
        fun onFailed(competitionId: String?, date: Date, error: ApiErr?)
    }

    /**
     * Builds the day's MatchData list from the competition with the requested id and, inside it,
     * the first season whose id equals seasonId. If either is missing, listeners still get
     * onSuccess with an empty list.
     */
    private val providerMatchesDayListener = object : TeamSportsMatchesDayListener {
        override fun onSuccess(
            needDetail: Boolean,
            lastUpdated: String,
            isPlaying: Boolean,
            competitionId: String,
            date: Date,
            matchesDay: GetMatchesDay
        ) {
            val matches = arrayListOf<MatchData>()

            // Every round's matches are flattened in order into one list. Each item gets the title
            // "originalName title", joined by a space, and the match's distinct broadcasters.
            matchesDay.competitions.find { it.getCompetitionId() == competitionId }?.let { competition ->
                competition.getSeasons().firstOrNull { it.getSeasonId() == this@MatchesMgr.seasonId }?.let { season ->
                    season.getRound().forEach { round ->
                        round.getMatches().forEach { match ->
                            val item = getMatchItem(
                                match, season.getSeasonId(), competitionId,
                                "${season.getOriginalName()} ${season.getTitle()}",
                                getBroadCasters(match.broadcasters))
                            matches.add(item)
                        }
                    }
                }
            }

            matchesDayListeners.forEach {
                it.onSuccess(competitionId, date, matches)
            }
        }

        override fun onFail(
            error: ApiErr,
            needDetail: Boolean,
            lastUpdated: String,
            isPlaying: Boolean,
            competitionId: String,
            date: Date
        ) {
            Clog.r(LOG_TAG, "matchDayListener - error: $error")

            // A JSON parse error is treated as a day with no matches, so listeners see an empty
            // success rather than a failure.
            if (error is ApiErrJsonParse) { // empty data
                matchesDayListeners.forEach {
                    it.onSuccess(competitionId, date, arrayListOf())
                }
            } else {
                matchesDayListeners.forEach {
                    it.onFailed(competitionId, date, error)
                }
            }
        }
    }

    /**
     * A listener that is already present is not added again; the provider listener is registered
     * on every call.
     */
    fun registerMatchesDayListener(l: MatchesDayListener) {
        if (!matchesDayListeners.contains(l)) {
            matchesDayListeners.add(l)
        }
        SportsProvider.TEAM.registerListener(providerMatchesDayListener)
    }

    /**
     * The provider listener is unregistered even while other day listeners remain in the list.
     */
    fun unregisterMatchesDayListener(l: MatchesDayListener) {
        matchesDayListeners.remove(l)
        SportsProvider.TEAM.unregisterListener(providerMatchesDayListener)
    }

    interface HeadToHeadListener {
        fun onSuccess(
            matchData: MatchData,
            relativeRecords: java.util.ArrayList<RelativeRecord>,
            totalValues: TotalValues
        )

        fun onFailed()
    }

    /**
     * Sends head-to-head results for the selected match only. Up to three played matches, in
     * provider order, become relative records with empty logo info.
     */
    private val providerHead2HeadListener = object : TeamSportsHead2HeadListener {
        override fun onSuccess(matchId: String, head2head: GetHead2Head) {
            if (!isValidMatch(matchId)) return

            val relativeRecords = arrayListOf<RelativeRecord>()
            head2head.head2head.matches.filter { it.status.isPlayed }.take(3).forEach {
                relativeRecords.add(
                    RelativeRecord(
                        TeamInfo(
                            it.teamAId, SportsCustomMgr.TeamLogoInfo(),
                            it.teamAOriginalName, it.teamATlaName, it.teamAShortName, it.scoreA
                        ),
                        TeamInfo(
                            it.teamBId, SportsCustomMgr.TeamLogoInfo(),
                            it.teamBOriginalName, it.teamBTlaName, it.teamBShortName, it.scoreB
                        ),
                        it.matchExtra?.getSeasonName() ?: "", it.timeMs, sportsType.isAmericanSports)
                )
            }

            // The TOTAL stat comes from the last team entry for American sports and from the first
            // entry otherwise. Its wins, draws and losses fill leftWin, draw and rightWin.
            val totalStat = if (sportsType.isAmericanSports) {
                head2head.head2head.teamList.last().statList.first {
                    it.type == Head2HeadStatType.TOTAL
                }
            } else {
                head2head.head2head.teamList.first().statList.first {
                    it.type == Head2HeadStatType.TOTAL
                }
            }

            val totalValues = TotalValues(
                totalStat.wins,
                totalStat.draws,
                totalStat.losses
            )

            // If the selected match is in the head-to-head list, matchData is rebuilt from it.
            // Season, competition, title and broadcasters are kept from the current matchData,
            // because the head-to-head data does not supply them here.
            val matchInfo = head2head.head2head.matches.firstOrNull { it.matchId == matchId }
            matchInfo?.let {
                matchData = getMatchItem(
                    matchInfo, matchData.seasonId, matchData.competitionId,
                    matchData.eventInfoTitle, matchData.broadcasters
                )
            }

            headToHeadListeners.forEach {
                it.onSuccess(matchData, relativeRecords, totalValues)
            }
        }

        // The failure is logged before the match check, so errors for other matches still show up
        // in the log.
        override fun onFail(matchId: String, error: ApiErr) {
            Clog.r(LOG_TAG, "head2HeadListener - error $error")

            if (!isValidMatch(matchId)) return

            headToHeadListeners.forEach {
                it.onFailed()
            }
        }

    }

    /**
     * The listener is added at most once, while the provider listener is registered on every call.
     */
    fun registerHead2HeadListener(l: HeadToHeadListener) {
        if (!headToHeadListeners.contains(l)) {
            headToHeadListeners.add(l)
        }
        SportsProvider.TEAM.registerListener(providerHead2HeadListener)
    }

    /**
     * The provider listener is unregistered even if other head-to-head listeners remain.
     */
    fun unregisterHead2HeadListener(l: HeadToHeadListener) {
        headToHeadListeners.remove(l)
        SportsProvider.TEAM.unregisterListener(providerHead2HeadListener)
    }

    interface MatchesListener {
        fun onMatchSuccess(matchId: String, matchData: MatchData)
        fun onMatchFail(matchId: String, error: ApiErr)
    }

    /**
     * Replaces matchData with the first match of the response's round, then reports it to both
     * listener groups through matchSuccessResponse.
     */
    private val providerMatchesListener = object : TeamSportsMatchesListener {
        override fun onMatchSuccess(
            matchId: String,
            competitionId: String,
            matches: GetMatchesMatch
        ) {
            if (!isValidMatch(matchId)) return

            // Only the first match in the round is used; any further matches in that round are
            // ignored.
            val match = matches.season.round.match.first()
            matchData = getMatchItem(
                match,
                matches.season.seasonId,
                competitionId,
                "${matches.season.originalName} ${matches.season.title}",
                getBroadCasters(match.broadcasters)
            )

            matchSuccessResponse(matchId, matchData)
        }

        // The failure is logged with its match id before the check, but only single-match
        // listeners are told; match-day listeners get nothing.
        override fun onMatchFail(matchId: String, competitionId: String, error: ApiErr) {
            Clog.r(LOG_TAG, "onMatchFail - error $matchId, $error")

            if (!isValidMatch(matchId)) return

            matchesListeners.forEach {
                it.onMatchFail(matchId, error)
            }
        }
    }

    /**
     * The listener is added only if it is not already in the list.
     */
    fun registerMatchesListener(l: MatchesListener) {
        if (!matchesListeners.contains(l)) {
            matchesListeners.add(l)
        }
        SportsProvider.TEAM.registerListener(providerMatchesListener)
    }

    /**
     * Unlike the other unregister methods, this one detaches from the provider only when no
     * single-match listener is left.
     */
    fun unregisterMatchesListener(l: MatchesListener) {
        matchesListeners.remove(l)
        if (matchesListeners.isEmpty()) {
            SportsProvider.TEAM.unregisterListener(providerMatchesListener)
        }
    }

    companion object {
        private const val LOG_TAG = "MatchesMgr"
    }

}
