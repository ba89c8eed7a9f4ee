/*
 * Turns a cricket rankings response into a cup view of played matches, and supplies cricket's stat
 * columns and header names to the shared StandingsMgr base. onRankingSuccess reads the selected
 * round kept by the base class, collects one default cup item per played match across every round
 * list, and hands the resulting StandingCup to each registered standings listener.
 */
package tv.solvinia.mol3.sports.league.standings

import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.team.TeamSportsConfig.CricketTablesHeaderType
import tv.solvinia.molprovider.sports.team.TeamSportsModel.GetMatchesRanking
import tv.solvinia.molprovider.sports.team.TeamSportsModel.TableRoundListTableValues

/**
 * Cricket standings manager
 *
 */
class StandingsMgrCricket : StandingsMgr() {
    override fun onRankingSuccess(roundId: String, rankings: GetMatchesRanking) {
        Clog.r(LOG_TAG, "onRankingSuccess - roundId $roundId")
        // A selected round must already be set when rankings arrive; otherwise this throws and no
        // listener is notified.
        val round = selectedRound ?: throw IllegalArgumentException("Required value was null.")
        val roundName = round.name
        val startTimeMs = round.startTimeMs
        val endTimeMs = round.endTimeMs
        val standingsItemList = ArrayList<StandingsMatchItem>()
        rankings.season.round.roundList.forEach { roundList ->
            roundList.matchList.forEach {
                // This return only leaves the inner lambda, so an unplayed match is skipped and
                // the loop carries on with the next match.
                if (!it.status.isPlayed) return@forEach
                standingsItemList.add(getDefaultCupItem(it))
            }
        }
        val standingCup = StandingCup(roundId, roundName, startTimeMs, endTimeMs, standingsItemList)

        standingsListeners.forEach { listener ->
            listener.onStandingCupSuccess(standingCup)
        }
    }

    override val sportsType = SportsType.CRICKET
    override val drawType = PreviousGamesResult.TIED

    override fun getStandingsStats(value: TableRoundListTableValues): ArrayList<String> {
        val rankings = ArrayList<String>()
        rankings.add(value.matchesTotal)
        rankings.add(value.matchesWon)
        rankings.add(value.matchesLost)
        rankings.add(value.matchesTied)
        rankings.add(value.noResult)
        rankings.add(value.netRunRate)
        rankings.add(value.points)
        return rankings
    }

    override val standingsHeaderType: ArrayList<String>
        get() {
            val headers = ArrayList<String>()
            // Header names follow the declaration order of the cricket header enum, and the list
            // is rebuilt on each read.
            for (type in CricketTablesHeaderType.entries) {
                headers.add(type.typeName)
            }
            return headers
        }

    companion object {
        private const val LOG_TAG = "StandingsCricket"
    }
}
