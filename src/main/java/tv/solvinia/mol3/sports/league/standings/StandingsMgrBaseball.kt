/*
 * Builds baseball standings and cup views, with special handling for playoff sub-rounds.
 * onRankingSuccess walks each sub-round of the response. A non-playoff sub-round adds each of its
 * played matches, while a playoff sub-round adds exactly one item: either its first match as a
 * plain item or, once a multi-match series has started, a summary item with the series score and
 * the leading or winning team. The finished StandingCup goes to every standings listener.
 * getGameTime supplies a live inning label, and the stats and header getters fill the league
 * table.
 */
package tv.solvinia.mol3.sports.league.standings

import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.isNullOrEmptyOrBlank
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.team.TeamSportsConfig
import tv.solvinia.molprovider.sports.team.TeamSportsModel
import tv.solvinia.stream.R

internal class StandingsMgrBaseball : StandingsMgr() {

    override fun onRankingSuccess(roundId: String, rankings: TeamSportsModel.GetMatchesRanking) {
        Clog.r(TAG, "onRankingSuccess - roundId $roundId")

        // Throws IllegalArgumentException if no round has been selected.
        val round = requireNotNull(selectedRound)
        val cupName = round.name
        val cupStartTimeMs = round.startTimeMs
        val cupEndTimeMs = round.endTimeMs

        val items = arrayListOf<StandingsMatchItem>()
        for (item in rankings.season.round.roundList) {
            // An exact, case-sensitive comparison; any other type value takes the per-match branch
            // at the bottom.
            if (item.type == "playoff") {
                // first() throws NoSuchElementException if a playoff sub-round has no matches.
                val firstMatch = item.matchList.first()
                // A series whose first match is not yet played is shown by that first match alone.
                if (!firstMatch.status.isPlayed) {
                    items.add(getDefaultCupItem(firstMatch))
                } else {
                    if (item.matchList.size > 1) {
                        // A played series is shown as one item with its series score
                        val lastMatch = item.matchList.last()
                        // Compares calendar days through convertStartOfDay. If the series opener
                        // is today, the summary item points at the first match, otherwise at the
                        // last match in the list.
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
                        // The label is chosen in order: no leader gives sports_standings_tied, a
                        // leader with a blank winnerTeamId gives sports_standings_leads, and a set
                        // winnerTeamId gives sports_standings_wins. For example, 2-1 with no
                        // winner yet shows leads.
                        items.add(
                            getStandingsCupItem(
                                if (isToday) firstMatch else lastMatch,
                                aggregationRes = if (winnerName.isNullOrEmpty()) R.string.sports_standings_tied else if (item.winnerTeamId.isNullOrEmptyOrBlank(
                                    )
                                ) R.string.sports_standings_leads else R.string.sports_standings_wins,
                                matchAggregation = series,
                                leadTeamTla = winnerName,
                                winnerId = item.winnerTeamId,
                            )
                        )
                    } else {
                        // A played playoff sub-round with a single match is shown as a plain item,
                        // without a series score.
                        items.add(getDefaultCupItem(firstMatch))
                    }
                }
            } else {
                for (matchItem in item.matchList) {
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
        get() = SportsType.BASEBALL

    /**
     * Baseball reports level results as DRAW, where the football managers use TIED.
     */
    override val drawType: PreviousGamesResult
        get() = PreviousGamesResult.DRAW

    override fun getStandingsStats(value: TeamSportsModel.TableRoundListTableValues): ArrayList<String> {
        val rankingStatsList = arrayListOf<String>()
        rankingStatsList.add(value.matchesTotal)
        rankingStatsList.add(value.matchesWon)
        rankingStatsList.add(value.matchesLost)
        rankingStatsList.add(value.percentage)
        rankingStatsList.add(value.gamesBehind)
        rankingStatsList.add(value.home)
        rankingStatsList.add(value.road)
        return rankingStatsList
    }

    override val standingsHeaderType: ArrayList<String>
        get() {
        val headers = TeamSportsConfig.BaseballTablesHeaderType.values()
        val list = arrayListOf<String>()
        for (h in headers) {
            list.add(h.typeName)
        }
        return list
    }

    /**
     * Returns an empty string unless the match is in progress.
     */
    override fun getGameTime(match: TeamSportsModel.Match): String {
        var time = ""
        if (match.status.isPlaying) {
            // Inning half and number while the game is on
            val periodScoreLast = match.periodScores.lastOrNull()
            // The half comes from the last period score and the number is the count of period
            // scores. Five entries whose last has scoreA "2" give "BOT 5"; a blank scoreA gives
            // "TOP 5". With no period scores at all, the label is "TOP 0".
            time =
                (if (periodScoreLast != null && !periodScoreLast.scoreA.isNullOrEmptyOrBlank()) "BOT " else "TOP ") + match.periodScores.size
        }
        return time
    }

    companion object {
        private const val TAG = "StandingsMgrBaseBall"
    }
}
