/*
 * Builds ice hockey cup views from a rankings response and supplies stat columns and header names
 * that differ between the NHL layout and another layout, chosen by competition id.
 * onRankingSuccess walks each round list. A playoff list with a played first match and several
 * matches becomes one aggregation item. Other playoff lists give a default item for their first
 * match, and non-playoff lists add each played match. isNHL is read again on every call, so
 * results follow the base class's current competitionId. The finished StandingCup goes to each
 * registered standings listener.
 */
package tv.solvinia.mol3.sports.league.standings

import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.isNullOrEmptyOrBlank
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.team.TeamSportsConfig.IceHockeyTablesHeaderType
import tv.solvinia.molprovider.sports.team.TeamSportsModel.GetMatchesRanking
import tv.solvinia.molprovider.sports.team.TeamSportsModel.TableRoundListTableValues
import tv.solvinia.stream.R

/**
 * IceHockey standings manager
 *
 */
class StandingsMgrIH : StandingsMgr() {

    override fun onRankingSuccess(roundId: String, rankings: GetMatchesRanking) {
        Clog.r(LOG_TAG, "onRankingSuccess - roundId $roundId")
        // Throws when no round is selected, before any item is built.
        val round = selectedRound ?: throw IllegalArgumentException("Required value was null.")
        val roundName = round.name
        val startTimeMs = round.startTimeMs
        val endTimeMs = round.endTimeMs
        val standingsItemList = ArrayList<StandingsMatchItem>()
        rankings.season.round.roundList.forEach { roundList ->
            if (roundList.type == "playoff") {
                // first() throws on an empty match list, so each playoff list needs at least one
                // match.
                val first = roundList.matchList.first()
                if (first.status.isPlayed) {
                    // If there is more than one match, aggregation playoff
                    if (roundList.matchList.size > 1) {
                        val last = roundList.matchList.last()
                        // check whether the first match is on today's date
                        val isSecond = convertStartOfDay(first.timeMs) == convertStartOfDay(System.currentTimeMillis())
                        var eventText: String
                        var eventTextA: String? = null
                        var eventTextResId = R.string.sports_standings_aggregation
                        // For the NHL the leading side is written first and labelled. With scoreA
                        // 2 and scoreB 3, eventTextA becomes the first match's team B name and
                        // eventText reads 3 - 2.
                        if (isNHL) {
                            eventText = roundList.scoreA + " - " + roundList.scoreB
                            if (stringToInt(roundList.scoreA) > stringToInt(roundList.scoreB)) {
                                eventTextA = first.teamATlaName
                            } else if (stringToInt(roundList.scoreB) > stringToInt(roundList.scoreA)) {
                                eventTextA = first.teamBTlaName
                                eventText = roundList.scoreB + " - " + roundList.scoreA
                            }

                            // An equal aggregate leaves eventTextA null and picks the tied text. A
                            // leader with no winner id reads as leads, and a set winner id reads
                            // as wins.
                            eventTextResId = when {
                                eventTextA.isNullOrEmpty() -> R.string.sports_standings_tied
                                roundList.winnerTeamId.isNullOrEmptyOrBlank() -> R.string.sports_standings_leads
                                else -> R.string.sports_standings_wins
                            }
                        } else {
                            // Outside the NHL the order depends on whether the first match is
                            // today: scoreB - scoreA if so, scoreA - scoreB otherwise. The
                            // resource stays the aggregation text.
                            eventText = if (isSecond) roundList.scoreB + " - " + roundList.scoreA else roundList.scoreA + " - " + roundList.scoreB
                        }

                        standingsItemList.add(
                            getStandingsCupItem(
                                match = if (isSecond) first else last,
                                aggregationRes = eventTextResId,
                                matchAggregation = eventText,
                                leadTeamTla = eventTextA,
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
                    if (!it.status.isPlayed) return@match
                    standingsItemList.add(getDefaultCupItem(it))
                }
            }
        }
        val standingCup = StandingCup(roundId, roundName, startTimeMs, endTimeMs, standingsItemList)

        standingsListeners.forEach { listener ->
            listener.onStandingCupSuccess(standingCup)
        }
    }

    override val sportsType = SportsType.ICE_HOCKEY
    override val drawType = PreviousGamesResult.TIED

    /**
     * Both layouts return eight values. The NHL layout ends with goal difference, while the other
     * adds an overtime-wins column and has no goal difference.
     */
    override fun getStandingsStats(value: TableRoundListTableValues): ArrayList<String> {
        return if (isNHL) getNHLRankings(value) else getCHLRankings(value)
    }

    override val standingsHeaderType: ArrayList<String>
        get() {
            return if (isNHL) {
                IceHockeyTablesHeaderType.getNHLTableHeaders()
            } else {
                IceHockeyTablesHeaderType.getCHLTableHeaders()
            }
        }

    // NHL standings display order : GP-W-L-OTL-P-GF-GA-GD
    private fun getNHLRankings(values: TableRoundListTableValues): ArrayList<String> {
        val rankings = ArrayList<String>()
        rankings.add(values.matchesTotal)
        // The W column counts regulation, overtime and shootout wins together, for example 30 + 5
        // + 2 gives 37.
        val wins = stringToInt(values.matchesWon) + stringToInt(values.matchesWonOt) + stringToInt(values.matchesWonSo)
        rankings.add("$wins")
        rankings.add(values.matchesLost)
        // This column holds only overtime and shootout losses; regulation losses come from
        // matchesLost above.
        val losses = stringToInt(values.matchesLostOt) + stringToInt(values.matchesLostSo)
        rankings.add("$losses")
        rankings.add(values.points)
        rankings.add(values.goalsFor)
        rankings.add(values.goalsAgainst)
        rankings.add(values.goalsDifference)
        return rankings
    }

    // CHL standings display order : GP-W-L-OTW-OTL-Pts-GF-GA
    private fun getCHLRankings(values: TableRoundListTableValues): ArrayList<String> {
        val rankings = ArrayList<String>()
        rankings.add(values.matchesTotal)
        rankings.add(values.matchesWon)
        rankings.add(values.matchesLost)
        // Here W stays regulation wins only, and overtime plus shootout wins share one column.
        val wins = stringToInt(values.matchesWonOt) + stringToInt(values.matchesWonSo)
        rankings.add("$wins")
        val losses = stringToInt(values.matchesLostOt) + stringToInt(values.matchesLostSo)
        rankings.add("$losses")
        rankings.add(values.points)
        rankings.add(values.goalsFor)
        rankings.add(values.goalsAgainst)
        return rankings
    }

    // If the competition id is NHL, it is kept separate for proper display processing.
    private val isNHL: Boolean
        get() = competitionId == "986"

    companion object {
        private const val LOG_TAG = "StandingsMgrIH"
    }
}
