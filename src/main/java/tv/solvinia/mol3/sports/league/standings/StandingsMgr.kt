/*
 * Provides the shared base for sport-specific standings managers, turning provider table and match
 * data into standings and cup rows for registered listeners. Registering a StandingsListener also
 * attaches an internal tables listener and this object to the TEAM sports provider.
 * requestStandings must run first: it stores the selected round and, by round type, invokes the
 * caller's table or cup request. When tables arrive, the internal listener builds one StandingItem
 * from the stored round and every group's rows, then passes it to each listener. Subclasses supply
 * the header, stat columns and draw marker.
 */
package tv.solvinia.mol3.sports.league.standings

import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.isNotNullEmptyBlank
import tv.solvinia.mol3.sports.TeamDependencyMgr
import tv.solvinia.mol3.sports.TeamSportsMgr.SportsMatch
import tv.solvinia.mol3.sports.TeamSportsMgr.TeamInfo
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.sports.SportsCustomMgr
import tv.solvinia.molprovider.sports.SportsProvider
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.team.TeamSportsConfig.MatchStatusType
import tv.solvinia.molprovider.sports.team.TeamSportsModel.GetTables
import tv.solvinia.molprovider.sports.team.TeamSportsModel.Match
import tv.solvinia.molprovider.sports.team.TeamSportsModel.Period
import tv.solvinia.molprovider.sports.team.TeamSportsModel.Round
import tv.solvinia.molprovider.sports.team.TeamSportsModel.TableRoundListTableValues
import tv.solvinia.molprovider.sports.team.listener.TeamSportsMatchesListener
import tv.solvinia.molprovider.sports.team.listener.TeamSportsTablesListener
import tv.solvinia.stream.R

abstract class StandingsMgr : TeamDependencyMgr() , TeamSportsMatchesListener {
    companion object {
        private const val TAG = "StandingsMgr"
    }

    /**
     * The form letters are compared against each table row's form entries; TIED is never matched
     * there and can only appear by being returned from drawType, while EMPTY is only used as
     * padding.
     */
    enum class PreviousGamesResult(val form: String) {
        WIN("W"),
        DRAW("D"),
        LOSE("L"),
        TIED("T"),
        EMPTY("")
        ;
    }

    enum class RoundType {
        UNKNOWN,
        TABLE,
        CUP
        ;
        companion object {
            /**
             * Matching is exact and case-sensitive against the constant names, so "table" or any
             * other name returns UNKNOWN, and requestStandings then does nothing beyond storing
             * the round.
             */
            fun getType(type: String) = when (type) {
                TABLE.name -> TABLE
                CUP.name -> CUP
                else -> UNKNOWN
            }
        }
    }

    /**
     * Describes one cup match row; the private americanSports argument exists only to feed the
     * isAmericanSports override from SportsMatch.
     */
    class StandingsMatchItem(
        override val aTeamInfo: TeamInfo,
        override val bTeamInfo: TeamInfo,
        val gameTime: String,
        val matchTimeMs: Long,
        val matchStatus: MatchStatusType,
        val fullTimeRes : Int,
        val matchAggregation : String?,
        val aggregationRes: Int?,
        val leadTeamTla : String?,
        val winnerId: String?,
        private val americanSports: Boolean
    ) : SportsMatch() {
        override val isAmericanSports = americanSports
    }

    /**
     * A copy-on-write list lets the forEach loops below run safely even if a listener registers or
     * unregisters from inside its callback.
     */
    protected val standingsListeners = CopyOnWriteArrayList<StandingsListener>()
    private val tablesListener = object : TeamSportsTablesListener {
        override fun onFail(
            roundId: String,
            error: ApiErr
        ) {
            Clog.r(TAG , "tablesListener onFail - roundId: $roundId, error: $error")
            standingsListeners.forEach {
                it.onFailed(roundId, error)
            }
        }

        override fun onSuccess(
            roundId: String,
            tables: GetTables
        ) {
            Clog.d(TAG, "tablesListener onSuccess - roundId: $roundId, tables: ${tables.roundList}")

            // Throws if tables arrive before any requestStandings call; the name and times come
            // from whichever round was last selected, while roundId comes from the response.
            val selectedRound = requireNotNull(selectedRound)
            val standingItem = StandingItem(
                roundId = roundId,
                name = selectedRound.name,
                startTimeMs = selectedRound.startTimeMs,
                endTimeMs = selectedRound.endTimeMs,
                zoneIds = arrayListOf(),
                groupRankings = arrayListOf()
            )

            // Zone ids are gathered across all groups and deduplicated once at the end; blank or
            // null zone ids are not collected, but they are still kept on the RankingItem itself.
            val zoneIds = mutableListOf<String>()

            tables.roundList.forEach { tableRound ->
                standingItem.groupRankings.add(
                    GroupRankingsItem(
                        id = tableRound.id,
                        name = tableRound.name,
                        rankings = ArrayList<RankingItem>().apply {
                            tableRound.total.forEach { table ->
                                if (table.zoneId.isNotNullEmptyBlank()) {
                                    zoneIds.add(table.zoneId)
                                }

                                // Stats become an empty list when the row has no values, so
                                // callers always get a non-null list.
                                add(
                                    RankingItem(
                                        ranking = table.position,
                                        zoneId = table.zoneId,
                                        teamLogo = table.teamLogo,
                                        teamTitle = table.teamName,
                                        standingStats = table.values?.let { getStandingsStats(it) } ?: arrayListOf(),
                                        previousGames = arrayListOf<PreviousGamesResult>().apply results@ {
                                            // Letters other than the three listed are dropped, and
                                            // a history longer than five is kept whole; for
                                            // example, form W, D, X with drawType DRAW gives WIN,
                                            // DRAW, EMPTY, EMPTY, EMPTY.
                                            table.form.forEach {  form ->
                                                when(form) {
                                                    PreviousGamesResult.WIN.form -> add(PreviousGamesResult.WIN)
                                                    PreviousGamesResult.DRAW.form -> add(drawType)
                                                    PreviousGamesResult.LOSE.form -> add(PreviousGamesResult.LOSE)
                                                }
                                            }

                                            // Pad the recent form to five entries
                                            while (this@results.size < 5) {
                                                add(PreviousGamesResult.EMPTY)
                                            }
                                        }
                                    )
                                )
                            }
                        }
                    )
                )
            }

            // distinct keeps the first occurrence order, so collected zones up, up, down become
            // up, down.
            standingItem.zoneIds.addAll(zoneIds.distinct())

            standingsListeners.forEach {
                it.onRankingSuccess(standingItem)
            }
        }
    }

    /**
     * This is written only by requestStandings and is read when table results arrive.
     */
    protected var selectedRound: Round? = null
        private set
    /**
     * This is updated only for TABLE rounds, so a CUP request leaves the previous competition id
     * in place.
     */
    protected var competitionId = ""
        private set

    abstract val standingsHeaderType: ArrayList<String>

    abstract fun getStandingsStats(values: TableRoundListTableValues) : ArrayList<String>

    /**
     * This resource id is copied into every cup item built by getStandingsCupItem; subclasses may
     * override it.
     */
    open val fullTimeRes: Int
        get() = R.string.final_

    abstract val drawType : PreviousGamesResult

    /**
     * name is private, so neither subclasses nor callers can read it back from a standing item.
     */
    abstract class BaseStandingItem(
        val roundId: String,
        private val name: String,
        val startTimeMs: Long,
        val endTimeMs: Long
    )

    class StandingItem(
        roundId: String,
        name: String,
        startTimeMs: Long,
        endTimeMs: Long,
        val zoneIds: ArrayList<String>,
        val groupRankings: ArrayList<GroupRankingsItem>
    ) : BaseStandingItem(roundId, name, startTimeMs, endTimeMs)

    class StandingCup(
        roundId: String,
        name: String,
        startTimeMs: Long,
        endTimeMs: Long,
        val matchItem: ArrayList<StandingsMatchItem>
    ) : BaseStandingItem(roundId, name, startTimeMs, endTimeMs)

    data class GroupRankingsItem(
        private val id: String,
        val name: String,
        val rankings: ArrayList<RankingItem>
    )

    data class RankingItem(
        val ranking: String,
        val zoneId: String,
        private val teamLogo: String?,
        val teamTitle: String,
        val standingStats: ArrayList<String>,
        val previousGames : ArrayList<PreviousGamesResult>
    )

    /**
     * A listener already in the list is not added twice, but both provider registrations run on
     * every call regardless.
     */
    fun registerStandingsListener(l: StandingsListener) {
        if (!standingsListeners.contains(l)) {
            standingsListeners.add(l)
        }
        SportsProvider.TEAM.registerListener(tablesListener)
        SportsProvider.TEAM.registerListener(this)
    }

    /**
     * Both provider listeners are detached only once no StandingsListener remains registered.
     */
    fun unregisterStandingsListener(l: StandingsListener) {
        standingsListeners.remove(l)
        if (standingsListeners.isEmpty()) {
            SportsProvider.TEAM.unregisterListener(tablesListener)
            SportsProvider.TEAM.unregisterListener(this)
        }
    }

    /**
     * The match score and the period score are both carried; the period score is null when no
     * period is passed.
     */
    private fun getATeamInfo(
        match: Match,
        type: SportsType,
        period: Period?
    ) = TeamInfo(
        match.teamAId,
        SportsCustomMgr.getTeamLogo(type, match.teamAId),
        match.teamAOriginalName,
        match.teamATlaName,
        match.teamAShortName,
        match.scoreA,
        period?.scoreA
    )

    private fun getBTeamInfo(
        match: Match,
        type: SportsType,
        period: Period?
    ) = TeamInfo(
        match.teamBId,
        SportsCustomMgr.getTeamLogo(type, match.teamBId),
        match.teamBOriginalName,
        match.teamBTlaName,
        match.teamBShortName,
        match.scoreB,
        period?.scoreB
    )

    /**
     * winnerId has no default and must always be given; gameTime falls back to an empty string
     * when getGameTime returns null.
     */
    fun getStandingsCupItem(
        match: Match,
        period: Period? = null,
        aggregationRes: Int? = null,
        matchAggregation: String? = null,
        leadTeamTla: String? = null,
        winnerId : String?
    ) = StandingsMatchItem(
        aTeamInfo = getATeamInfo(match, sportsType, period),
        bTeamInfo = getBTeamInfo(match, sportsType, period),
        gameTime = getGameTime(match) ?: "",
        matchTimeMs = match.timeMs,
        matchStatus = match.status,
        fullTimeRes = fullTimeRes,
        matchAggregation = matchAggregation,
        aggregationRes = aggregationRes,
        leadTeamTla = leadTeamTla,
        winnerId = winnerId,
        americanSports = sportsType.isAmericanSports
    )

    /**
     * Only the exact values "team_A" and "team_B" map to a winner id; any other value gives null.
     * The aggregation fields keep their null defaults.
     */
    fun getDefaultCupItem(
        match: Match,
        period: Period? = null
    ) = getStandingsCupItem(
        match = match,
        period = period,
        winnerId = when (match.winner) {
            "team_A" -> match.teamAId
            "team_B" -> match.teamBId
            else -> null
        }
    )

    /**
     * The round is stored before the type check, so even an UNKNOWN round replaces the one used by
     * later table results.
     */
    fun requestStandings(
        competitionId: String,
        round: Round,
        requestTableProvider: () -> Unit,
        requestCupProvider: () -> Unit
    ) {
        selectedRound = round

        when(RoundType.getType(round.type.name)) {
            RoundType.TABLE -> {
                this.competitionId = competitionId
                requestTableProvider.invoke()
            }
            RoundType.CUP -> {
                requestCupProvider.invoke()
            }
            else -> {}
        }
    }

    /**
     * Calendar.getInstance uses the default time zone, so a time of 14:35:20.500 maps to
     * 00:00:00.000 of that local day.
     */
    protected fun convertStartOfDay(timeMs: Long) = Calendar.getInstance().apply {
        timeInMillis = timeMs
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /**
     * For example, "12" gives 12, while "12a" or an empty string gives 0.
     */
    protected fun stringToInt(string: String) = string.toIntOrNull() ?: 0

    /**
     * Failures reported through the matches listener reach StandingsListeners the same way that
     * table failures do in tablesListener.onFail.
     */
    override fun onRankingFail(roundId: String, error: ApiErr) {
        Clog.r(TAG, "onRankingFail - error $error")
        standingsListeners.forEach {
            it.onFailed(roundId, error)
        }
    }

    /**
     * In the code here, only onRankingSuccess and onFailed are called; onStandingCupSuccess is
     * left for subclasses to invoke.
     */
    interface StandingsListener {
        fun onRankingSuccess(standings: StandingItem)

        fun onStandingCupSuccess(standings: StandingCup)

        fun onFailed(roundId: String, error: ApiErr)
    }
}
