/*
 * Gives the shared MatchesMgr its American-football rules: the sport type, a period label for live
 * matches, score records, and period score rows. Period rows put team B on the left and team A on
 * the right, as the Final row does. The row list is padded or trimmed to a bounded shape, and the
 * dummy list has the padded shape with blank values.
 */
package tv.solvinia.mol3.sports.league.match

import tv.solvinia.mol3.isNullOrEmptyOrBlank
import tv.solvinia.mol3.sports.SportsViewModel.MatchStatsData
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.team.TeamSportsModel.Match
import tv.solvinia.molprovider.sports.team.TeamSportsModel.MatchEvents

class MatchesMgrAM : MatchesMgr() {

    override val sportsType: SportsType
        get() = SportsType.AMERICAN_FOOTBALL

    /**
     * A numeric period up to 4 gives, for example, "3Q" for "3"; any period above 4 gives "OT". A
     * missing or non-numeric period gives null.
     */
    override fun getQuarter(competitionId: String, match: Match): String? {
        return match.live?.period?.toIntOrNull()?.let {
            when {
                it > 4 -> "OT"
                else -> "${it}Q"
            }
        }
    }

    companion object {}

    /**
     * Copies each event's team, type, name and timing into one ScoreRecord, keeping input order;
     * empty input gives an empty list.
     */
    override fun getScoreRecords(eventsScores: List<MatchEvents>): ArrayList<ScoreRecord> {
        val scoreRecords: ArrayList<ScoreRecord> = arrayListOf()
        eventsScores.forEach {
            scoreRecords.add(
                ScoreRecord(
                    teamId = it.teamId,
                    type = it.type,
                    shortName = it.shortName,
                    period = it.period,
                    minute = it.minute,
                    second = it.second
                )
            )
        }
        return scoreRecords
    }

    override fun getMatchStatsDatas(
        competitionId: String,
        match: Match
    ): ArrayList<MatchStatsData> {
        val matchStatsDatas: ArrayList<MatchStatsData> = arrayListOf()
        match.periodScores.forEachIndexed { index, periodScore ->
            val title = when {
                matchStatsDatas.size >= 4 -> "OT"
                else -> (index + 1).toString()
            }
            val data = MatchStatsData(title, valueLT = periodScore.scoreB, valueRT = periodScore.scoreA)
            matchStatsDatas.add(data)
        }

        // Fewer than 9 rows are padded with blank numbered rows up to 4. With 2 periods, the list
        // holds "1" and "2" with scores, then blank "3" and "4".
        if (matchStatsDatas.size < 9) {
            while (matchStatsDatas.size < 4) {
                val data = MatchStatsData((matchStatsDatas.size + 1).toString(), valueLT = "", valueRT = "")
                matchStatsDatas.add(data)
            }
        } else {
            // With 9 or more rows, the oldest are dropped until 9 remain; 11 periods lose the
            // first two.
            val removeCount = matchStatsDatas.size - 9
            (0 until removeCount).forEach { _ ->
                matchStatsDatas.removeAt(0)
            }

            // Only in the trimmed case, a played match whose last row has no right value gets "X"
            // there.
            if (match.status.isPlayed) {
                matchStatsDatas.last().let {
                    if (it.valueRT.isNullOrEmptyOrBlank()) {
                        it.valueRT = "X"
                    }
                }
            }
        }

        // Always closes with a Final row of match totals, so the result holds 5 to 10 rows.
        matchStatsDatas.add(MatchStatsData("Final", valueLT = match.scoreB, valueRT = match.scoreA))
        return matchStatsDatas
    }

    /**
     * Has the same shape as a result with no periods: four blank numbered rows, then a blank
     * Final.
     */
    override fun getMatchDetailDummyMatchStatsDatas(): ArrayList<MatchStatsData> {
        val matchStatsDatas: ArrayList<MatchStatsData> = arrayListOf()

        for (time in 1..4) {
            matchStatsDatas.add(MatchStatsData(time.toString(), valueLT = "", valueRT = ""))
        }

        matchStatsDatas.add(MatchStatsData("Final", valueLT = "", valueRT = ""))
        return matchStatsDatas
    }
}
