/*
 * Produces basketball display data: the live clock, a quarter or overtime label, and a period
 * score table ending in a Final row, with team B on the left. Competitions for which
 * TeamSportsMgr.isNCAA returns true use two regulation periods instead of four, which shifts where
 * overtime numbering starts.
 */
package tv.solvinia.mol3.sports.league.match

import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.mol3.sports.TeamSportsMgr
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.team.TeamSportsModel

class MatchesMgrBasketball : MatchesMgr() {

    override val sportsType: SportsType
        get() = SportsType.BASKETBALL

    /**
     * The clock text is cut at its first '.', so "05:23.4" gives "05:23". Outside play, or without
     * live or clock data, the result is empty.
     */
    override fun getGameTime(match: TeamSportsModel.Match): String {
        var time = ""
        if (match.status.isPlaying) {
            match.live?.let { live ->
                live.clock?.let { clock -> time = clock.substringBefore('.') }
            }
        }
        return time
    }

    override fun getQuarter(competitionId: String, match: TeamSportsModel.Match): String? {
        // NCAA games are played in two halves
        val maxQuarter = if (TeamSportsMgr.isNCAA(competitionId)) 2 else 4
        val periodInt = match.live?.period?.toIntOrNull()
        return periodInt?.let {
            // With four regulation periods, period 6 gives "OT2" and period 2 gives "2Q". In an
            // NCAA competition, period 3 gives "OT1". A missing or non-numeric period gives null.
            if (it > maxQuarter) "OT" + (it - maxQuarter) else "${it}Q"
        }
    }

    override fun getMatchStatsDatas(
        competitionId: String,
        match: TeamSportsModel.Match,
    ): ArrayList<SportsViewModel.MatchStatsData> {
        val maxQuarter = if (TeamSportsMgr.isNCAA(competitionId)) 2 else 4
        return ArrayList<SportsViewModel.MatchStatsData>().apply {
            // Size equals index when the label is chosen, so regulation rows are numbered and
            // later rows count overtime. For example, six periods with four regulation periods
            // give "1" to "4", "OT1" and "OT2".
            match.periodScores.forEachIndexed { index, it ->
                SportsViewModel.MatchStatsData(
                    if (this.size >= maxQuarter) "OT" + (index + 1 - maxQuarter) else "${index + 1}",
                    valueLT = it.scoreB,
                    valueRT = it.scoreA
                ).also { add(it) }
            }

            // Below nine rows, only missing regulation periods are padded; for example, one NCAA
            // period gives "1" and a blank "2". Nine or more rows keep the last nine, and no "X"
            // marker is set.
            if (size < 9) {
                while (size < maxQuarter) add(SportsViewModel.MatchStatsData("${size + 1}", valueLT = "", valueRT = ""))
            } else {
                // keep only the last nine periods
                repeat(this.size - 9) { removeAt(0) }
            }

            add(SportsViewModel.MatchStatsData("Final", valueLT = match.scoreB, valueRT = match.scoreA))
        }
    }

    /**
     * The placeholder always has four blank periods, NCAA or not, followed by a blank Final row.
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
