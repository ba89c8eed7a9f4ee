/*
 * Builds basketball standings using the same playoff-series handling as the baseball manager, and
 * chooses table stats and headers by competition type. onRankingSuccess requires a selected round,
 * collapses each playoff sub-round into one item, keeps only played matches elsewhere, and hands
 * the StandingCup to every standings listener. getStandingsStats and standingsHeaderType test
 * competitionId in the same order (NBA, then NCAA, then any other), so each stat layout pairs with
 * the header set from the matching branch.
 */
package tv.solvinia.mol3.sports.league.standings

import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.isNullOrEmptyOrBlank
import tv.solvinia.mol3.sports.TeamSportsMgr
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.team.TeamSportsConfig
import tv.solvinia.molprovider.sports.team.TeamSportsModel
import tv.solvinia.stream.R

internal class StandingsMgrBasketball : StandingsMgr() {
    override fun onRankingSuccess(roundId: String, rankings: TeamSportsModel.GetMatchesRanking) {
        Clog.r(TAG, "onRankingSuccess - roundId $roundId")

        // Throws IllegalArgumentException when selectedRound is null.
        val round = requireNotNull(selectedRound)
        val cupName = round.name
        val cupStartTimeMs = round.startTimeMs
        val cupEndTimeMs = round.endTimeMs

        val items = arrayListOf<StandingsMatchItem>()
        for (item in rankings.season.round.roundList) {
            // Only a type equal to "playoff" is collapsed into a series item; every other
            // sub-round lists its played matches individually.
            if (item.type == "playoff") {
                // first() throws NoSuchElementException on a playoff sub-round with an empty match
                // list.
                val firstMatch = item.matchList.first()
                if (!firstMatch.status.isPlayed) {
                    items.add(getDefaultCupItem(firstMatch))
                } else {
                    if (item.matchList.size > 1) {
                        // A played series is shown as one item with its series score
                        val lastMatch = item.matchList.last()
                        // If the first match of the series is today, the item shows that match,
                        // otherwise the last match in the list.
                        val isToday = convertStartOfDay(firstMatch.timeMs) == convertStartOfDay(
                            System.currentTimeMillis()
                        )
                        val series: String
                        val winnerName: String?
                        if (stringToInt(item.scoreA) > stringToInt(item.scoreB)) {
                            series = item.scoreA + " - " + item.scoreB
                            winnerName = firstMatch.teamATlaName
                        } else if (stringToInt(item.scoreB) > stringToInt(item.scoreA)) {
                            series = item.scoreB + " - " + item.scoreA
                            winnerName = firstMatch.teamBTlaName
                        } else {
                            series = item.scoreA + " - " + item.scoreB
                            winnerName = null
                        }
                        // A null or empty leader picks the tied label. Otherwise, a blank
                        // winnerTeamId picks leads and a present one picks wins.
                        items.add(
                            getStandingsCupItem(
                                if (isToday) firstMatch else lastMatch,
                                aggregationRes = if (winnerName.isNullOrEmpty()) R.string.sports_standings_tied else if (item.winnerTeamId.isNullOrEmptyOrBlank(
                                    )
                                ) R.string.sports_standings_leads else R.string.sports_standings_wins,
                                matchAggregation = series,
                                leadTeamTla = winnerName,
                                winnerId = item.winnerTeamId
                            )
                        )
                    } else {
                        // A played playoff sub-round with a single match falls back to a plain
                        // item.
                        items.add(getDefaultCupItem(firstMatch))
                    }
                }
            } else {
                for (matchItem in item.matchList) {
                    // Unplayed matches outside playoffs are left out of the cup.
                    if (matchItem.status.isPlayed) {
                        items.add(getDefaultCupItem(matchItem))
                    }
                }
            }
        }
        val standingCup = StandingCup(roundId, cupName, cupStartTimeMs, cupEndTimeMs, items)
        for (l in standingsListeners) {
            l.onStandingCupSuccess(standingCup)
        }
    }

    override val sportsType: SportsType
        get() = SportsType.BASKETBALL

    override val drawType: PreviousGamesResult
        get() = PreviousGamesResult.DRAW

    override fun getStandingsStats(value: TeamSportsModel.TableRoundListTableValues): ArrayList<String> {
        val rankingStatsList = arrayListOf<String>()
        rankingStatsList.add(value.matchesTotal)
        rankingStatsList.add(value.matchesWon)
        rankingStatsList.add(value.matchesLost)
        // An NBA row has seven values: total, won, lost, percentage, games behind, home and road.
        // An NCAA row has eight, adding percentage and games behind before the points columns. Any
        // other competition has six: total, won, lost and the three points columns.
        if (TeamSportsMgr.isNBA(competitionId)) {
            rankingStatsList.add(value.percentage)
            rankingStatsList.add(value.gamesBehind)
            rankingStatsList.add(value.home)
            rankingStatsList.add(value.road)
        } else {
            if (TeamSportsMgr.isNCAA(competitionId)) {
                rankingStatsList.add(value.percentage)
                rankingStatsList.add(value.gamesBehind)
            }
            rankingStatsList.add(value.pointsFor)
            rankingStatsList.add(value.pointsAgainst)
            // pointsDifference is used exactly as supplied, whereas the American football NCAA row
            // computes its difference from points for and against.
            rankingStatsList.add(value.pointsDifference)
        }
        return rankingStatsList
    }

    override val standingsHeaderType: ArrayList<String>
        get() {
        // isNBA is checked before isNCAA, matching getStandingsStats. An id for which both checks
        // are true gets NBA headers and NBA stats.
        return if (TeamSportsMgr.isNBA(competitionId)) {
            TeamSportsConfig.BasketballTablesHeaderType.getNBATableHeaders()
        } else if (TeamSportsMgr.isNCAA(competitionId)) {
            TeamSportsConfig.BasketballTablesHeaderType.getNCAATableHeaders()
        } else {
            TeamSportsConfig.BasketballTablesHeaderType.getOtherTableHeaders()
        }
    }

    companion object {
        private const val TAG = "StandingsMgrBasketball"
    }
}
