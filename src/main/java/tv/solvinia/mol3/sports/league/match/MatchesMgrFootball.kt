/*
 * Supplies football match display data: a live minute label, score records converted from match
 * events, and a stats table keyed by the nested enum. getMatchStatsDatas matches each enum entry
 * against the team stats by type string, so the enum's order fixes the row order and its keys
 * decide which stats appear. When there are no stats, it produces the same blank table as
 * getMatchDetailDummyMatchStatsDatas.
 */
package tv.solvinia.mol3.sports.league.match

import androidx.annotation.StringRes
import tv.solvinia.mol3.isNullOrEmptyOrBlank
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.team.TeamSportsModel
import tv.solvinia.stream.R

class MatchesMgrFootball : MatchesMgr() {
    override val sportsType = SportsType.FOOTBALL

    override fun getGameTime(match: TeamSportsModel.Match): String {
        if (!match.status.isPlaying) {
            return ""
        }

        // A minute of 67 becomes "67'". Missing live data or a missing minute gives an empty
        // label, as does a match that is not in progress.
        return match.live?.gameMinute?.let {
            String.format("$it'")
        } ?: ""
    }

    override fun getScoreRecords(eventsScores: List<TeamSportsModel.MatchEvents>): ArrayList<ScoreRecord> {
        val values = ArrayList<ScoreRecord>()
        // Converts each event in input order. The sixth argument is always an empty string and
        // minuteExtra goes seventh, whereas the ice hockey manager passes the event's second in
        // the sixth place.
        eventsScores.forEach {
            values.add(ScoreRecord(it.teamId, it.type, it.shortName, it.period, it.minute, "", it.minuteExtra))
        }
        return values
    }

    override fun getMatchStatsDatas(competitionId: String, match: TeamSportsModel.Match): ArrayList<SportsViewModel.MatchStatsData> {
        val values = ArrayList<SportsViewModel.MatchStatsData>()

        if (match.teamStats.isEmpty()) {
            enumValues<MatchDetailStatsType>().forEach {
                values.add(SportsViewModel.MatchStatsData(titleRes = it.stringRes,
                                                          valueLT = "",
                                                          valueRT = ""))
            }
        } else {
            enumValues<MatchDetailStatsType>().forEach {
                // Only the first stat with a matching type is used. Enum types missing from
                // teamStats produce no row, so the list can be shorter than the enum. A blank or
                // null side shows as "0": teamA "" and teamB "4" give "0" and "4".
                match.teamStats.find { stat ->
                    it.type == stat.type
                }?.let { item ->
                    values.add(SportsViewModel.MatchStatsData(titleRes = it.stringRes,
                                                              valueLT = if (item.teamA.isNullOrEmptyOrBlank()) "0" else item.teamA,
                                                              valueRT = if (item.teamB.isNullOrEmptyOrBlank()) "0" else item.teamB))
                }
            }
        }

        return values
    }

    override fun getMatchDetailDummyMatchStatsDatas(): ArrayList<SportsViewModel.MatchStatsData> {
        val values = ArrayList<SportsViewModel.MatchStatsData>()
        enumValues<MatchDetailStatsType>().forEach {
            values.add(SportsViewModel.MatchStatsData(titleRes = it.stringRes,
                                                      valueLT = "",
                                                      valueRT = ""))
        }
        return values
    }

    companion object {
    }

    /**
     * type must equal a stat type string in teamStats for its row to appear.
     */
    enum class MatchDetailStatsType(val type: String, @StringRes val stringRes: Int) {
        POSSESSION("possession", R.string.possessions),
        SHOTS("shots_total", R.string.shots),
        SHOTS_ON_TARGET("shots_on_target", R.string.shots_on_target),
        CORNERS("corners", R.string.corners),
        OFFSIDES("offsides", R.string.offsides),
        FOULS("fouls", R.string.fouls),
        YELLOW_CARDS("yellow_cards", R.string.yellow_card),
        RED_CARDS("red_cards", R.string.red_card)
    }

}
