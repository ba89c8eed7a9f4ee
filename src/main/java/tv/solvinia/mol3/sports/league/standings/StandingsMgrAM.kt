/*
 * Turns an American football ranking response into a cup view of played matches, and chooses the
 * table stats and headers by whether the competition is NCAA. onRankingSuccess reads the round
 * held in selectedRound and keeps only the played matches from every sub-round. It then hands one
 * StandingCup to each registered standings listener. getStandingsStats and standingsHeaderType
 * branch on the same TeamSportsMgr.isNCAA check of competitionId, so NFL stats pair with NFL
 * headers and NCAA stats pair with NCAA headers.
 */
package tv.solvinia.mol3.sports.league.standings

import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.sports.TeamSportsMgr
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.team.TeamSportsConfig
import tv.solvinia.molprovider.sports.team.TeamSportsModel

internal class StandingsMgrAM : StandingsMgr() {

    override fun onRankingSuccess(roundId: String, rankings: TeamSportsModel.GetMatchesRanking) {
        Clog.r(TAG, "onRankingSuccess - roundId $roundId")

        // Throws IllegalArgumentException when no round is selected, so a round must be selected
        // before the ranking response is handled.
        val round = requireNotNull(selectedRound)
        val cupName = round.name
        val cupStartTimeMs = round.startTimeMs
        val cupEndTimeMs = round.endTimeMs

        val items = arrayListOf<StandingsMatchItem>()
        for (item in rankings.season.round.roundList) {
            for (matchItem in item.matchList) {
                // Unplayed matches are dropped, so a sub-round with none played adds nothing, and
                // a response with no played matches still produces a cup with an empty item list.
                if (matchItem.status.isPlayed) {
                    items.add(getDefaultCupItem(matchItem))
                }
            }
        }

        val standingCup = StandingCup(roundId, cupName, cupStartTimeMs, cupEndTimeMs, items)
        // Every listener receives the same StandingCup instance.
        for (l in standingsListeners) {
            l.onStandingCupSuccess(standingCup)
        }
    }

    override val sportsType: SportsType
        get() = SportsType.AMERICAN_FOOTBALL

    override val drawType: PreviousGamesResult
        get() = PreviousGamesResult.TIED

    override fun getStandingsStats(value: TeamSportsModel.TableRoundListTableValues): ArrayList<String> {
        return if (TeamSportsMgr.isNCAA(competitionId)) {
            getNCAARankingStats(value)
        } else {
            getNFLRankingStats(value)
        }
    }

    override val standingsHeaderType: ArrayList<String>
        get() {
        return if (TeamSportsMgr.isNCAA(competitionId)) {
            TeamSportsConfig.AMFootballTablesHeaderType.getNCAATablesHeader()
        } else {
            TeamSportsConfig.AMFootballTablesHeaderType.getNFLTablesHeader()
        }
    }

    /**
     * Builds eight NFL columns straight from the table values, with no parsing or reformatting.
     */
    private fun getNFLRankingStats(
        values: TeamSportsModel.TableRoundListTableValues,
    ): ArrayList<String> {
        val rankingStatsList = ArrayList<String>()
        rankingStatsList.add(values.matchesWon)
        rankingStatsList.add(values.matchesLost)
        rankingStatsList.add(values.matchesTied)
        rankingStatsList.add(values.percentage)
        rankingStatsList.add(values.division)
        rankingStatsList.add(values.conference)
        rankingStatsList.add(values.home)
        rankingStatsList.add(values.road)
        return rankingStatsList
    }

    private fun getNCAARankingStats(
        values: TeamSportsModel.TableRoundListTableValues,
    ): ArrayList<String> {
        val rankingStatsList = ArrayList<String>()
        // Keeps the text before the last '-', so "5-2" becomes "5"; a value with no '-' is kept
        // whole.
        rankingStatsList.add(values.conference.substringBeforeLast('-'))
        rankingStatsList.add(values.matchesWon)
        rankingStatsList.add(values.matchesLost)
        rankingStatsList.add(values.pointsFor)
        rankingStatsList.add(values.pointsAgainst)
        // Unlike the other columns, the difference is computed here as stringToInt(pointsFor)
        // minus stringToInt(pointsAgainst). If those give 310 and 285 the column shows "25", and a
        // negative result keeps its minus sign.
        rankingStatsList.add((stringToInt(values.pointsFor) - stringToInt(values.pointsAgainst)).toString())
        return rankingStatsList
    }

    companion object {
        private const val TAG = "StandingsMgrAM"
    }
}
