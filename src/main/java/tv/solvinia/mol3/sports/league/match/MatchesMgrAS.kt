/*
 * Builds Australian football display data: a live period label, a per-period score table that ends
 * in a Final row, and a blank placeholder table. Team A's scores go on the left and team B's on
 * the right.
 */
package tv.solvinia.mol3.sports.league.match

import tv.solvinia.mol3.isNullOrEmptyOrBlank
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.team.TeamSportsModel

class MatchesMgrAS : MatchesMgr() {

    override val sportsType: SportsType
        get() = SportsType.AUSTRALIAN_FOOTBALL

    /**
     * Periods 1 to 4 give "1Q" to "4Q", and any later period gives "OT". A missing live block or a
     * non-numeric period gives null.
     */
    override fun getQuarter(competitionId: String, match: TeamSportsModel.Match): String? {
        val periodInt = match.live?.period?.toIntOrNull()
        return periodInt?.let {
            if (it > 4) "OT" else "${it}Q"
        }
    }

    override fun getMatchStatsDatas(
        competitionId: String,
        match: TeamSportsModel.Match,
    ): ArrayList<SportsViewModel.MatchStatsData> = ArrayList<SportsViewModel.MatchStatsData>().apply {
        // The label is chosen before the row is added, so size equals index here, and every period
        // after the fourth is labelled "OT".
        match.periodScores.forEachIndexed { index, it ->
            SportsViewModel.MatchStatsData(
                if (this.size >= 4) "OT" else "${index + 1}",
                valueLT = it.scoreA,
                valueRT = it.scoreB
            ).also { add(it) }
        }

        // With fewer than nine rows, blank rows pad the table up to four; for example, two periods
        // give "1", "2", a blank "3" and "4", then Final. Nine or more rows are trimmed to the
        // last nine, and in a played match a blank right value on the last row becomes "X".
        if (size < 9) {
            while (size < 4) add(SportsViewModel.MatchStatsData("${size + 1}", valueLT = "", valueRT = ""))
        } else {
            // keep only the last nine periods
            repeat(this.size - 9) { removeAt(0) }
            if (match.status.isPlayed) last().apply { if (valueRT.isNullOrEmptyOrBlank()) valueRT = "X" }
        }

        add(SportsViewModel.MatchStatsData("Final", valueLT = match.scoreA, valueRT = match.scoreB))
    }

    /**
     * The placeholder has four blank periods and a blank Final row.
     */
    override fun getMatchDetailDummyMatchStatsDatas() =
        ArrayList<SportsViewModel.MatchStatsData>().apply {
            (1..4).forEach {
                add(SportsViewModel.MatchStatsData("$it", valueLT = "", valueRT = ""))
            }
            add(SportsViewModel.MatchStatsData("Final", valueLT = "", valueRT = ""))
        }

    companion object
}
