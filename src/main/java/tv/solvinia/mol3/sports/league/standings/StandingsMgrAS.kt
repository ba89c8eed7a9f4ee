/*
 * Supplies Australian football standings. onRankingSuccess turns a ranking response into a
 * StandingCup of the played matches in the selected round and passes it to every standings
 * listener. getStandingsStats and standingsHeaderType build the row values and header names with
 * no per-competition branch.
 */
package tv.solvinia.mol3.sports.league.standings

import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.team.TeamSportsConfig
import tv.solvinia.molprovider.sports.team.TeamSportsModel

internal class StandingsMgrAS : StandingsMgr() {

    override fun onRankingSuccess(roundId: String, rankings: TeamSportsModel.GetMatchesRanking) {
        Clog.r(TAG, "onRankingSuccess - roundId $roundId")

        // Throws IllegalArgumentException when selectedRound is null, so a round has to be chosen
        // before this callback runs.
        val round = requireNotNull(selectedRound)
        val cupName = round.name
        val cupStartTimeMs = round.startTimeMs
        val cupEndTimeMs = round.endTimeMs

        val items = arrayListOf<StandingsMatchItem>()
        for (item in rankings.season.round.roundList) {
            for (matchItem in item.matchList) {
                // Only played matches are listed; an empty response still yields a cup with no
                // items.
                if (matchItem.status.isPlayed) {
                    items.add(getDefaultCupItem(matchItem))
                }
            }
        }

        val standingCup = StandingCup(roundId, cupName, cupStartTimeMs, cupEndTimeMs, items)
        for (l in standingsListeners) {
            l.onStandingCupSuccess(standingCup)
        }
    }

    override val sportsType: SportsType
        get() = SportsType.AUSTRALIAN_FOOTBALL

    override val drawType: PreviousGamesResult
        get() = PreviousGamesResult.TIED

    /**
     * Eight values per team, passed through as strings without parsing; the header list below is
     * built independently of this order.
     */
    override fun getStandingsStats(value: TeamSportsModel.TableRoundListTableValues): ArrayList<String> {
        val rankingStatsList = arrayListOf<String>()
        rankingStatsList.add(value.matchesTotal)
        rankingStatsList.add(value.matchesWon)
        rankingStatsList.add(value.matchesLost)
        rankingStatsList.add(value.matchesDraw)
        rankingStatsList.add(value.scorePercentage)
        rankingStatsList.add(value.points)
        rankingStatsList.add(value.scoreFor)
        rankingStatsList.add(value.scoreAgainst)
        return rankingStatsList
    }

    override val standingsHeaderType: ArrayList<String>
        get() {
        // values() returns the enum entries in declaration order, so adding, removing or
        // reordering an entry changes the header columns.
        val headers = TeamSportsConfig.AUFootballTablesHeaderType.values()
        val list = arrayListOf<String>()
        for (h in headers) {
            list.add(h.typeName)
        }
        return list
    }

    companion object {
        private const val TAG = "StandingsMgrAS"
    }
}
