/*
 * Builds football cup views from a rankings response and supplies football stat columns, header
 * names, live minute text and the full-time label to the shared StandingsMgr base. Each playoff
 * round list produces one item. A tie with several matches and a played first match yields an
 * aggregation item carrying the aggregate score, any penalty period and the winner id. Other
 * playoff lists yield a default item for their first match. Non-playoff round lists add every
 * played match with its penalty period. The finished StandingCup is pushed to every standings
 * listener.
 */
package tv.solvinia.mol3.sports.league.standings

import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.team.TeamSportsConfig.FootballTablesHeaderType
import tv.solvinia.molprovider.sports.team.TeamSportsModel.GetMatchesRanking
import tv.solvinia.molprovider.sports.team.TeamSportsModel.Match
import tv.solvinia.molprovider.sports.team.TeamSportsModel.Period
import tv.solvinia.molprovider.sports.team.TeamSportsModel.TableRoundListTableValues
import tv.solvinia.stream.R

/**
 * Football standings manager
 *
 */
class StandingsMgrFootball : StandingsMgr() {

    override fun onRankingSuccess(roundId: String, rankings: GetMatchesRanking) {
        Clog.r(LOG_TAG, "onRankingSuccess - roundId $roundId")
        val round = selectedRound ?: throw IllegalArgumentException("Required value was null.")
        val roundName = round.name
        val startTimeMs = round.startTimeMs
        val endTimeMs = round.endTimeMs
        val standingsItemList = ArrayList<StandingsMatchItem>()
        rankings.season.round.roundList.forEach { roundList ->
            if (roundList.type == "playoff") {
                // first() throws on an empty match list, so a playoff round list must hold at
                // least one match.
                val first = roundList.matchList.first()
                if (first.status.isPlayed) {
                    // If there is more than one match, aggregation playoff
                    if (roundList.matchList.size > 1) {
                        val last = roundList.matchList.last()
                        // The penalty period is always taken from the last match of the tie,
                        // whichever match ends up shown.
                        val penaltyScores = getPenaltyScores(last.periodScores)
                        // check whether the first match is on today's date
                        val isSecond = convertStartOfDay(first.timeMs) == convertStartOfDay(System.currentTimeMillis())
                        standingsItemList.add(
                            getStandingsCupItem(
                                match = if (isSecond) first else last,
                                period = penaltyScores,
                                aggregationRes = R.string.sports_standings_aggregation,
                                matchAggregation = if (isSecond) roundList.scoreA + " - " + roundList.scoreB else roundList.scoreB + " - " + roundList.scoreA,
                                winnerId = roundList.winnerTeamId
                            )
                        )
                    } else {
                        // single playoff results
                        standingsItemList.add(getDefaultCupItem(first))
                    }
                } else {
                    // first match not played yet
                    standingsItemList.add(getDefaultCupItem(first))
                }
            } else {
                roundList.matchList.forEach match@{
                    // An unplayed match is skipped by returning from this labelled lambda only.
                    if (!it.status.isPlayed) return@match
                    val penaltyScores = getPenaltyScores(it.periodScores)
                    standingsItemList.add(getDefaultCupItem(it, penaltyScores))
                }
            }
        }
        val standingCup = StandingCup(roundId, roundName, startTimeMs, endTimeMs, standingsItemList)

        standingsListeners.forEach { listener ->
            listener.onStandingCupSuccess(standingCup)
        }
    }

    override val sportsType = SportsType.FOOTBALL
    override val drawType = PreviousGamesResult.DRAW

    override fun getStandingsStats(value: TableRoundListTableValues): ArrayList<String> {
        val rankings = ArrayList<String>()
        rankings.add(value.matchesTotal)
        rankings.add(value.matchesWon)
        rankings.add(value.matchesDraw)
        rankings.add(value.matchesLost)
        rankings.add(value.scoreFor)
        rankings.add(value.scoreAgainst)
        rankings.add(value.scoreDifference)
        rankings.add(value.points)
        return rankings
    }

    override val standingsHeaderType: ArrayList<String>
        get() {
            val headers = ArrayList<String>()
            for (type in FootballTablesHeaderType.entries) {
                headers.add(type.typeName)
            }
            return headers
        }

    // It is returned if there is a Period element with a type field value of 'pen' in the list.
    private fun getPenaltyScores(list: List<Period>): Period? {
        // If several periods are typed pen, the first one in list order is used.
        list.forEach {
            if (it.type == "pen") return it
        }
        return null
    }

    override fun getGameTime(match: Match): String {
        var time = ""
        // The minute is only shown while the match is live; for example, a game minute of 67 gives
        // 67'. A missing live block or minute, or any other status, gives an empty string.
        if (match.status.isPlaying) time = match.live?.gameMinute?.let { String.format("$it'") } ?: ""
        return time
    }

    override val fullTimeRes: Int
        get() = R.string.full_time

    companion object {
        private const val LOG_TAG = "StandingsMgrFootball"
    }
}
