/*
 * Fetches team-sports data (tables, team details, team and people rankings, head-to-head, a day's
 * matches, a single match and match rankings) on an IO coroutine scope and delivers each result to
 * registered listeners. Each request method maps the SportsType to its API name, calls
 * TeamSportsApi, checks the result's error, parses the JSON with TeamSportsParser, and then calls
 * a private forwarding object that passes the callback to every listener in the matching list. An
 * API error is passed on as it is, and a parse that returns null becomes an ApiErrJsonParse
 * carrying the raw JSON. Listeners need to be registered before a request finishes, or they miss
 * its result. Requests run independently and can finish in any order, so callbacks carry the
 * request's identifying keys.
 */
package tv.solvinia.molprovider.sports.team

import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.api.ApiErrJsonParse
import tv.solvinia.molprovider.sports.SportsProvider
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.team.TeamSportsConfig.RankingsType
import tv.solvinia.molprovider.sports.team.TeamSportsModel.GetHead2Head
import tv.solvinia.molprovider.sports.team.TeamSportsModel.GetMatchesDay
import tv.solvinia.molprovider.sports.team.TeamSportsModel.GetMatchesMatch
import tv.solvinia.molprovider.sports.team.TeamSportsModel.GetMatchesRanking
import tv.solvinia.molprovider.sports.team.TeamSportsModel.GetRankingsPeople
import tv.solvinia.molprovider.sports.team.TeamSportsModel.GetRankingsTeam
import tv.solvinia.molprovider.sports.team.TeamSportsModel.GetTables
import tv.solvinia.molprovider.sports.team.TeamSportsModel.GetTeam
import tv.solvinia.molprovider.sports.team.listener.TeamSportsHead2HeadListener
import tv.solvinia.molprovider.sports.team.listener.TeamSportsMatchesDayListener
import tv.solvinia.molprovider.sports.team.listener.TeamSportsMatchesListener
import tv.solvinia.molprovider.sports.team.listener.TeamSportsRankingsListener
import tv.solvinia.molprovider.sports.team.listener.TeamSportsTablesListener
import tv.solvinia.molprovider.sports.team.listener.TeamSportsTeamListener
import tv.solvinia.molprovider.util.MClog

/**
 * Request methods return at once and never return data; results reach callers only through the
 * listener interfaces registered below, one registerListener and unregisterListener overload per
 * interface.
 */
class TeamSports {
    companion object

    /**
     * A plain Job parents every launched request. If an exception escapes one request's coroutine,
     * this job and therefore the whole scope are cancelled, and later launches on the scope do not
     * run their bodies.
     */
    private val job = Job()
    /**
     * Work runs on Dispatchers.IO, so every listener callback arrives on an IO worker thread, not
     * the caller's thread. Listeners that touch UI state have to move the work to another thread
     * themselves.
     */
    private val scope = CoroutineScope(Dispatchers.IO + job)

    /**
     * CopyOnWriteArrayList makes forEach walk a snapshot. A listener can therefore register or
     * unregister from any thread, even inside a callback, without a
     * ConcurrentModificationException. A listener removed during a dispatch can still receive that
     * dispatch.
     */
    private val tableListeners = CopyOnWriteArrayList<TeamSportsTablesListener>()
    /**
     * Fans each tables result out to every registered tables listener in registration order, keyed
     * by the roundId the request was made with.
     */
    private val tableL = object : TeamSportsTablesListener {
        override fun onFail(roundId: String, error: ApiErr) {
            tableListeners.forEach {
                it.onFail(roundId, error)
            }
        }

        override fun onSuccess(roundId: String, tables: GetTables) {
            tableListeners.forEach {
                it.onSuccess(roundId, tables)
            }
        }
    }

    private val roundListeners = CopyOnWriteArrayList<Any>()
    private val roundL = object : Any() {}

    private val teamListeners = CopyOnWriteArrayList<TeamSportsTeamListener>()
    /**
     * Fans team results out to teamListeners, keyed by the requested teamId.
     */
    private val teamL = object : TeamSportsTeamListener {
        override fun onFail(teamId: String, error: ApiErr) {
            teamListeners.forEach {
                it.onFail(teamId, error)
            }
        }

        override fun onSuccess(teamId: String, team: GetTeam) {
            teamListeners.forEach {
                it.onSuccess(teamId, team)
            }
        }
    }

    /**
     * One list serves both team and people rankings. Listeners tell the two apart by which
     * callback fires and by the type and seasonId passed back. The roundId given to the request is
     * not included in these callbacks.
     */
    private val rankingListeners = CopyOnWriteArrayList<TeamSportsRankingsListener>()
    private val rankingL = object : TeamSportsRankingsListener {
        override fun onPeopleFail(
            type: RankingsType,
            seasonId: String,
            error: ApiErr,
        ) {
            rankingListeners.forEach {
                it.onPeopleFail(type, seasonId, error)
            }
        }

        override fun onPeopleSuccess(
            type: RankingsType,
            seasonId: String,
            people: GetRankingsPeople,
        ) {
            rankingListeners.forEach {
                it.onPeopleSuccess(type, seasonId, people)
            }
        }

        override fun onTeamFail(
            type: RankingsType,
            seasonId: String,
            error: ApiErr,
        ) {
            rankingListeners.forEach {
                it.onTeamFail(type, seasonId, error)
            }
        }

        override fun onTeamSuccess(
            type: RankingsType,
            seasonId: String,
            team: GetRankingsTeam,
        ) {
            rankingListeners.forEach {
                it.onTeamSuccess(type, seasonId, team)
            }
        }
    }

    private val head2headListeners = CopyOnWriteArrayList<TeamSportsHead2HeadListener>()
    /**
     * Forwards head-to-head results to every listener, keyed by the matchId that was requested.
     */
    private val head2headL = object : TeamSportsHead2HeadListener {
        override fun onFail(matchId: String, error: ApiErr) {
            head2headListeners.forEach {
                it.onFail(matchId, error)
            }
        }

        override fun onSuccess(matchId: String, head2head: GetHead2Head) {
            head2headListeners.forEach {
                it.onSuccess(matchId, head2head)
            }
        }
    }

    /**
     * Day-matches callbacks pass back needDetail, lastUpdated, isPlaying, competitionId and the
     * original Date. This lets a listener match a response to the request that produced it. The
     * request's roundId is not passed back.
     */
    private var matchesDayListeners = CopyOnWriteArrayList<TeamSportsMatchesDayListener>()
    private val matchesDayL = object : TeamSportsMatchesDayListener {
        override fun onFail(
            error: ApiErr,
            needDetail: Boolean,
            lastUpdated: String,
            isPlaying: Boolean,
            competitionId: String,
            date: Date,
        ) {
            matchesDayListeners.forEach {
                it.onFail(error, needDetail, lastUpdated, isPlaying, competitionId, date)
            }
        }

        override fun onSuccess(
            needDetail: Boolean,
            lastUpdated: String,
            isPlaying: Boolean,
            competitionId: String,
            date: Date,
            matchesDay: GetMatchesDay,
        ) {
            matchesDayListeners.forEach {
                it.onSuccess(
                    needDetail,
                    lastUpdated,
                    isPlaying,
                    competitionId,
                    date,
                    matchesDay
                )
            }
        }
    }

    /**
     * Serves two request kinds: requestMatchesMatch reports through onMatch callbacks and
     * requestMatchesRankings through onRanking callbacks. Every listener in this list gets both
     * kinds.
     */
    private var matchesListeners = CopyOnWriteArrayList<TeamSportsMatchesListener>()
    private val matchesL = object : TeamSportsMatchesListener {
        override fun onMatchFail(matchId: String, competitionId: String, error: ApiErr) {
            matchesListeners.forEach {
                it.onMatchFail(matchId, competitionId, error)
            }
        }

        override fun onMatchSuccess(
            matchId: String,
            competitionId: String,
            matches: GetMatchesMatch,
        ) {
            matchesListeners.forEach {
                it.onMatchSuccess(matchId, competitionId, matches)
            }
        }

        override fun onRankingFail(roundId: String, error: ApiErr) {
            matchesListeners.forEach {
                it.onRankingFail(roundId, error)
            }
        }

        override fun onRankingSuccess(
            roundId: String,
            rankings: GetMatchesRanking,
        ) {
            matchesListeners.forEach {
                it.onRankingSuccess(roundId, rankings)
            }
        }
    }

    /**
     * Duplicate detection uses contains, which compares with equals. A listener already present is
     * logged and ignored, so it is called once per result even if it is registered twice.
     */
    fun registerListener(l: TeamSportsTablesListener) {
        if (tableListeners.contains(l)) {
            MClog.e("TeamSports", "tableListeners registerListener fail (already listener) - l: $l")
            return
        }
        tableListeners.add(l)
    }

    /**
     * Removing a listener that was never registered does nothing.
     */
    fun unregisterListener(l: TeamSportsTablesListener) {
        tableListeners.remove(l)
    }

    /**
     * Each call launches its own coroutine. Two identical calls both hit the API and both notify
     * the listeners.
     */
    fun requestTables(
        sportsType: SportsType,
        roundId: String,
    ) {
        scope.launch {
            val sportsName = SportsType.getSportsApiName(sportsType)
            val result = TeamSportsApi.getTables(sportsName, roundId)
            // An error from the API layer ends the request here, and the parser is never reached.
            if (result.error != null) {
                MClog.r("TeamSports", "requestTables error - ${result.error}")
                tableL.onFail(roundId, result.error)
                return@launch
            }

            MClog.d("TeamSports", "requestTables json: ${result.json}")
            // let returns the Unit from onSuccess, which is non-null. The elvis branch therefore
            // runs only when parseTables returns null, and the failure carries the unparsed JSON.
            TeamSportsParser.parseTables(result.json)?.let {
                tableL.onSuccess(roundId, it)
            } ?: tableL.onFail(roundId, ApiErrJsonParse(result.json))
        }
    }

    fun registerListener(l: TeamSportsTeamListener) {
        if (teamListeners.contains(l)) {
            MClog.e("TeamSports", "teamListeners registerListener fail (already listener) - l: $l")
            return
        }
        teamListeners.add(l)
    }

    fun unregisterListener(l: TeamSportsTeamListener) {
        teamListeners.remove(l)
    }

    /**
     * Follows the same path as requestTables, but parseTeam also receives sportsType, so parsing
     * can differ by sport.
     */
    fun requestTeam(
        sportsType: SportsType,
        teamId: String,
    ) {
        scope.launch {
            val sportsName = SportsType.getSportsApiName(sportsType)
            val result = TeamSportsApi.getTeam(sportsName, teamId)
            // On an API error, listeners get the error object unchanged with the teamId, and
            // parsing is skipped.
            if (result.error != null) {
                MClog.r("TeamSports", "requestTeam error - ${result.error}")
                teamL.onFail(teamId, result.error)
                return@launch
            }

            MClog.d("TeamSports", "requestTeam json: ${result.json}")
            // A null parse result reaches listeners as an ApiErrJsonParse built from the raw JSON,
            // through the same onFail used for API errors.
            TeamSportsParser.parseTeam(sportsType, result.json)?.let {
                teamL.onSuccess(teamId, it)
            } ?: teamL.onFail(teamId, ApiErrJsonParse(result.json))
        }
    }

    /**
     * Uses the same rule as the other overloads: a listener that is already present is logged and
     * not added again.
     */
    fun registerListener(l: TeamSportsRankingsListener) {
        if (rankingListeners.contains(l)) {
            MClog.e(
                "TeamSports",
                "rankingListeners registerListener fail (already listener) - l: $l"
            )
            return
        }
        rankingListeners.add(l)
    }

    fun unregisterListener(l: TeamSportsRankingsListener) {
        rankingListeners.remove(l)
    }

    /**
     * Shares the rankings endpoint with requestPeopleRankings. The "team" literal is the only
     * difference in the call. The string sent is type.type, and the RankingsType itself is what
     * listeners receive.
     */
    fun requestTeamRankings(
        sportsType: SportsType,
        type: RankingsType,
        seasonId: String,
        roundId: String,
    ) {
        scope.launch {
            val sportsName = SportsType.getSportsApiName(sportsType)
            val rankingsType = type.type
            // seasonId and roundId are both sent to the API, but only seasonId comes back in the
            // callbacks.
            val result = TeamSportsApi.getRankings(sportsName, seasonId, "team", rankingsType, roundId)
            if (result.error != null) {
                MClog.r("TeamSports", "requestRankings error - ${result.error}")
                rankingL.onTeamFail(type, seasonId, result.error)
                return@launch
            }
            MClog.d("TeamSports", "requestRankings json: ${result.json}")
            TeamSportsParser.parseRankingsTeam(result.json, sportsType)?.let {
                rankingL.onTeamSuccess(type, seasonId, it)
            } ?: rankingL.onTeamFail(type, seasonId, ApiErrJsonParse(result.json))
        }
    }

    /**
     * Mirrors requestTeamRankings with "people" as the category. Results go through
     * onPeopleSuccess and onPeopleFail on the same rankingListeners list.
     */
    fun requestPeopleRankings(
        sportsType: SportsType,
        type: RankingsType,
        seasonId: String,
        roundId: String,
    ) {
        scope.launch {
            val sportsName = SportsType.getSportsApiName(sportsType)
            val rankingsType = type.type
            val result = TeamSportsApi.getRankings(sportsName, seasonId, "people", rankingsType, roundId)
            if (result.error != null) {
                MClog.r("TeamSports", "requestRankings error - ${result.error}")
                rankingL.onPeopleFail(type, seasonId, result.error)
                return@launch
            }
            MClog.d("TeamSports", "requestRankings json: ${result.json}")
            // Unlike the team variant's failure and success paths, this one parses with
            // parseRankingsPeople, which takes the JSON first and sportsType second.
            TeamSportsParser.parseRankingsPeople(result.json, sportsType)?.let {
                rankingL.onPeopleSuccess(type, seasonId, it)
            } ?: rankingL.onPeopleFail(type, seasonId, ApiErrJsonParse(result.json))
        }
    }

    fun registerListener(l: TeamSportsHead2HeadListener) {
        if (head2headListeners.contains(l)) {
            MClog.e(
                "TeamSports",
                "head2headListeners registerListener fail (already listener) - l: $l"
            )
            return
        }
        head2headListeners.add(l)
    }

    fun unregisterListener(l: TeamSportsHead2HeadListener) {
        head2headListeners.remove(l)
    }

    /**
     * Looks up the head-to-head record for one match. Both outcomes are reported under the same
     * matchId, so a listener can ignore ids it did not ask for.
     */
    fun requestHead2Head(
        sportsType: SportsType,
        matchId: String,
    ) {
        scope.launch {
            val sportsName = SportsType.getSportsApiName(sportsType)
            val result = TeamSportsApi.getHead2Head(sportsName, matchId)
            if (result.error != null) {
                MClog.r("TeamSports", "requestHead2Head error - ${result.error}")
                head2headL.onFail(matchId, result.error)
                return@launch
            }
            MClog.d("TeamSports", "requestHead2Head json: ${result.json}")
            TeamSportsParser.parseHead2Head(sportsType, result.json)?.let {
                head2headL.onSuccess(matchId, it)
            } ?: head2headL.onFail(matchId, ApiErrJsonParse(result.json))
        }
    }

    fun registerListener(l: TeamSportsMatchesDayListener) {
        if (matchesDayListeners.contains(l)) {
            MClog.e(
                "TeamSports",
                "matchesDayListeners registerListener fail (already listener) - l: $l"
            )
            return
        }
        matchesDayListeners.add(l)
    }

    fun unregisterListener(l: TeamSportsMatchesDayListener) {
        matchesDayListeners.remove(l)
    }

    /**
     * competitionId and date have no defaults and follow defaulted parameters. Callers therefore
     * pass them as named arguments or supply every argument positionally. The lang parameter is
     * not passed to the API call.
     */
    fun requestMatchesDay(
        sportsType: SportsType,
        lang: String = "en",
        needDetail: Boolean = false,
        lastUpdated: String = "",
        isPlaying: Boolean = false,
        roundId: String = "",
        competitionId: String,
        date: Date,
    ) {
        scope.launch {
            val sportsName = SportsType.getSportsApiName(sportsType)
            // The Date is turned into epoch milliseconds and then into request text. Listeners
            // still receive the original Date object, not the text.
            val dateString = SportsProvider.convertTimeMsToDateText(date.time)
            val result = TeamSportsApi.getMatchesDay(sportsName, needDetail, lastUpdated, isPlaying, roundId, competitionId, dateString)
            if (result.error != null) {
                MClog.r("TeamSports", "getMatchesDay error - ${result.error}")
                // Failure callbacks take the error first, followed by the echoed request
                // parameters, so a listener can tell which day's request failed.
                matchesDayL.onFail(result.error, needDetail, lastUpdated, isPlaying, competitionId, date)
                return@launch
            }
            MClog.d("TeamSports", "getMatchesDay json: ${result.json}")
            // parseMatchesDay also takes competitionId, so the parsed result is tied to the
            // competition that was asked for.
            TeamSportsParser.parseMatchesDay(sportsType, result.json, competitionId)?.let {
                matchesDayL.onSuccess(needDetail, lastUpdated, isPlaying, competitionId, date, it)
            } ?: matchesDayL.onFail(ApiErrJsonParse(result.json), needDetail, lastUpdated, isPlaying, competitionId, date)
        }
    }

    /**
     * Registration and unregistration work the same way as for the other listener types.
     */
    fun registerListener(l: TeamSportsMatchesListener) {
        if (matchesListeners.contains(l)) {
            MClog.e(
                "TeamSports",
                "matchesListeners registerListener fail (already listener) - l: $l"
            )
            return
        }
        matchesListeners.add(l)
    }

    fun unregisterListener(l: TeamSportsMatchesListener) {
        matchesListeners.remove(l)
    }

    /**
     * Fetches one match through the general matches endpoint, with "match" as the lookup kind and
     * matchId as its value. competitionId is not sent to the API. It is only passed back to
     * listeners alongside the result.
     */
    fun requestMatchesMatch(
        sportsType: SportsType,
        lang: String = "en",
        disciplinesId: String = "",
        enddate: String = "",
        gameweek: String = "",
        gender: String = "",
        picsize: String = "",
        startdate: String = "",
        teamId: String = "",
        matchId: String,
        competitionId: String,
        isPlaying: Boolean = false,
    ) {
        scope.launch {
            val sportsName = SportsType.getSportsApiName(sportsType)
            val result = TeamSportsApi.getMatches(
                sportsName,
                disciplinesId,
                enddate,
                gameweek,
                gender,
                picsize,
                startdate,
                teamId,
                "match",
                matchId,
                isPlaying,
            )
            // Both failure kinds reach onMatchFail with matchId and competitionId: the API error
            // here and the parse failure below.
            if (result.error != null) {
                MClog.r("TeamSports", "requestMatchesMatch error - ${result.error}")
                matchesL.onMatchFail(matchId, competitionId, result.error)
                return@launch
            }
            // The JSON is not logged before parsing on this path, unlike the other request
            // methods.
            TeamSportsParser.parseMatchesMatch(sportsType, result.json)?.let {
                matchesL.onMatchSuccess(matchId, competitionId, it)
            } ?: matchesL.onMatchFail(matchId, competitionId, ApiErrJsonParse(result.json))
        }
    }

    /**
     * Uses the matches-ranking endpoint with "round" as the lookup kind and roundId as its value.
     * Results go to the same matchesListeners list through onRankingSuccess and onRankingFail.
     */
    fun requestMatchesRankings(
        sportsType: SportsType,
        lang: String = "en",
        disciplinesId: String = "",
        enddate: String = "",
        gameweek: String = "",
        gender: String = "",
        picsize: String = "",
        startdate: String = "",
        teamId: String = "",
        roundId: String,
    ) {
        scope.launch {
            val sportsName = SportsType.getSportsApiName(sportsType)
            val result = TeamSportsApi.getMatchesRanking(
                sportsName,
                disciplinesId,
                enddate,
                gameweek,
                gender,
                picsize,
                startdate,
                teamId,
                "round",
                roundId,
            )
            if (result.error != null) {
                MClog.r("TeamSports", "requestMatchesRankings error - ${result.error}")
                matchesL.onRankingFail(roundId, result.error)
                return@launch
            }
            // As with the other parsers, a null result becomes an ApiErrJsonParse built from the
            // raw JSON. The roundId is passed back with both success and failure.
            TeamSportsParser.parseMatchesRanking(sportsType, result.json)?.let {
                matchesL.onRankingSuccess(roundId, it)
            } ?: matchesL.onRankingFail(roundId, ApiErrJsonParse(result.json))
        }
    }

}
