/*
 * Supplies ice hockey match display data: a period label, score records that carry minute and
 * second, and a score table with one row per period. getMatchStatsDatas keeps at least three and
 * at most nine period rows and always ends with a Final row of match totals. In every row team B's
 * score is on the left and team A's on the right.
 */
package tv.solvinia.mol3.sports.league.match

import tv.solvinia.mol3.isNullOrEmptyOrBlank
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.team.TeamSportsModel

class MatchesMgrIH : MatchesMgr() {
    override val sportsType: SportsType
        get() = SportsType.ICE_HOCKEY

    override fun getQuarter(competitionId: String, match: TeamSportsModel.Match): String? {
        // Returns null when there is no live period or it is not an integer. Periods 1 to 3 become
        // "1P" to "3P", and anything above 3, such as 4, becomes "OT".
        return match.live?.period?.toIntOrNull()?.let { period ->
            if (period > 3) {
                "OT"
            } else {
                String.format("${period}P")
            }
        }
    }

    override fun getScoreRecords(eventsScores: List<TeamSportsModel.MatchEvents>): ArrayList<ScoreRecord> {
        val values = ArrayList<ScoreRecord>()
        eventsScores.forEach {
            values.add(ScoreRecord(it.teamId, it.type, it.shortName, it.period, it.minute, it.second))
        }
        return values
    }

    override fun getMatchStatsDatas(competitionId: String, match: TeamSportsModel.Match): ArrayList<SportsViewModel.MatchStatsData> {
        val values = ArrayList<SportsViewModel.MatchStatsData>()

        // values.size equals index here, so the first three periods are titled "1" to "3" and
        // every later one "OT".
        match.periodScores.forEachIndexed { index, period ->
            values.add(SportsViewModel.MatchStatsData(title = if (values.size >= 3) "OT" else (index + 1).toString(),
                                                      valueLT = period.scoreB,
                                                      valueRT = period.scoreA))
        }

        // With fewer than nine rows, blank numbered rows pad the table to three: two periods give
        // rows "1", "2" and a blank "3".
        if (values.size < 9) {
            while (values.size < 3) {
                values.add(SportsViewModel.MatchStatsData(title = (values.size + 1).toString(),
                                                          valueLT = "",
                                                          valueRT = ""))
            }
        } else {
            // Keep only the last nine periods.
            for (i in 0 until (values.size - 9)) {
                // The loop's range is computed once, so exactly size minus nine rows are dropped
                // from the front. For example, eleven periods lose rows "1" and "2", leaving "3"
                // and eight "OT" rows.
                values.removeAt(0)
            }

            // For a finished match, a blank team A score in the last kept row is shown as "X".
            // This applies only when there were nine or more periods.
            if (match.status.isPlayed) {
                values.last().apply {
                    if (valueRT.isNullOrEmptyOrBlank()) {
                        valueRT = "X"
                    }
                }
            }
        }

        // The Final row is added after trimming and padding, so it is never removed and always
        // comes last.
        values.add(SportsViewModel.MatchStatsData(title = "Final",
                                                  valueLT = match.scoreB,
                                                  valueRT = match.scoreA))

        return values
    }

    /**
     * Blank table matching the smallest real layout: rows for periods 1 to 3 plus Final.
     */
    override fun getMatchDetailDummyMatchStatsDatas(): ArrayList<SportsViewModel.MatchStatsData> {
        val values = ArrayList<SportsViewModel.MatchStatsData>()
        for (i in 1 until 4) {
            values.add(SportsViewModel.MatchStatsData(title = i.toString(),
                                                      valueLT = "",
                                                      valueRT = ""))
        }
        values.add(SportsViewModel.MatchStatsData(title = "Final",
                                                  valueLT = "",
                                                  valueRT = ""))
        return values
    }

    companion object {
    }
}
