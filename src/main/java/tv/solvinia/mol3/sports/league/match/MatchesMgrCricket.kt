/*
 * Builds cricket match display data: a short label for a match in progress and a fixed list of
 * batting statistics rows that compare the two teams. getMatchStatsDatas finds the period in which
 * each team batted. It reads overs, runs, wickets and the extras breakdown from that period, or
 * from a blank period built by getDummyPeriod when no period matches. Rows come in a fixed order,
 * with team A on the left and team B on the right. The nested enum supplies each row's key and
 * label resource.
 */
package tv.solvinia.mol3.sports.league.match

import androidx.annotation.StringRes
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.team.TeamSportsModel
import tv.solvinia.stream.R

class MatchesMgrCricket : MatchesMgr() {
    override val sportsType = SportsType.CRICKET

    /**
     * Returns an empty label unless the match is in progress. Otherwise finalPeriod is mapped:
     * "crc_p1s" gives "1st", "crc_p2s" gives "2nd", and any other value, including an unknown one,
     * gives "SO".
     */
    override fun getGameTime(match: TeamSportsModel.Match): String {
        if (!match.status.isPlaying) {
            return ""
        }

        return match.finalPeriod.let {
            when (it) {
                "crc_p1s" -> "1st"
                "crc_p2s" -> "2nd"
                else -> "SO"
            }
        }
    }

    override fun getMatchStatsDatas(competitionId: String, match: TeamSportsModel.Match): ArrayList<SportsViewModel.MatchStatsData> {
        val values = ArrayList<SportsViewModel.MatchStatsData>()
        // With no period scores there is nothing to pair up, so the list comes back empty rather
        // than filled with blank rows.
        if (match.periodScores.isEmpty()) {
            return values
        }

        // Each team's figures come from the period in which it was batting.
        val teamAPeriod = match.periodScores.find {
            // Non-cricket periods never match. find returns the first match, so if a team is the
            // batting team in several periods, only the earliest one in the list is used.
            if (it is TeamSportsModel.CricketPeriod) {
                it.battingTeam == match.teamAId
            } else {
                false
            }
        } ?: getDummyPeriod()

        val teamBPeriod = match.periodScores.find {
            if (it is TeamSportsModel.CricketPeriod) {
                it.battingTeam == match.teamBId
            } else {
                false
            }
        } ?: getDummyPeriod()

        // Both values are already CricketPeriod, because find only accepts that type and the
        // fallback is one, so this check always holds. It lets the compiler smart-cast both values
        // so that the cricket fields below can be read.
        require(teamAPeriod is TeamSportsModel.CricketPeriod && teamBPeriod is TeamSportsModel.CricketPeriod)

        MatchDetailStatsType.OVERS.let { statsType ->
            values.add(SportsViewModel.MatchStatsData(titleRes = statsType.stringRes,
                                                      valueLT = teamAPeriod.overs,
                                                      valueRT = teamBPeriod.overs))
        }

        MatchDetailStatsType.RUNS.let { statsType ->
            values.add(SportsViewModel.MatchStatsData(titleRes = statsType.stringRes,
                                                      valueLT = teamAPeriod.runsScored,
                                                      valueRT = teamBPeriod.runsScored))
        }

        MatchDetailStatsType.WICKETS.let { statsType ->
            values.add(SportsViewModel.MatchStatsData(titleRes = statsType.stringRes,
                                                      valueLT = teamAPeriod.wickets,
                                                      valueRT = teamBPeriod.wickets))
        }

        // Extras may be null. Each extras-based row then shows an empty string for that team,
        // while the other team's value is still shown.
        MatchDetailStatsType.LEG_BYES.let { statsType ->
            values.add(SportsViewModel.MatchStatsData(titleRes = statsType.stringRes,
                                                      valueLT = teamAPeriod.extras?.legByes ?: "",
                                                      valueRT = teamBPeriod.extras?.legByes ?: ""))
        }

        MatchDetailStatsType.WIDES.let { statsType ->
            values.add(SportsViewModel.MatchStatsData(titleRes = statsType.stringRes,
                                                      valueLT = teamAPeriod.extras?.wides ?: "",
                                                      valueRT = teamBPeriod.extras?.wides ?: ""))
        }

        MatchDetailStatsType.EXTRA.let { statsType ->
            values.add(SportsViewModel.MatchStatsData(titleRes = statsType.stringRes,
                                                      valueLT = teamAPeriod.extras?.totalExtra ?: "",
                                                      valueRT = teamBPeriod.extras?.totalExtra ?: ""))
        }

        MatchDetailStatsType.NO_BALLS.let { statsType ->
            values.add(SportsViewModel.MatchStatsData(titleRes = statsType.stringRes,
                                                      valueLT = teamAPeriod.extras?.noBalls ?: "",
                                                      valueRT = teamBPeriod.extras?.noBalls ?: ""))
        }

        MatchDetailStatsType.BYES.let { statsType ->
            values.add(SportsViewModel.MatchStatsData(titleRes = statsType.stringRes,
                                                      valueLT = teamAPeriod.extras?.byes ?: "",
                                                      valueRT = teamBPeriod.extras?.byes ?: ""))
        }

        return values
    }

    /**
     * Builds one blank row for each enum entry, in declaration order. Each row is titled with the
     * entry's type key string, not its string resource.
     */
    override fun getMatchDetailDummyMatchStatsDatas(): ArrayList<SportsViewModel.MatchStatsData> {
        val values = ArrayList<SportsViewModel.MatchStatsData>()
        enumValues<MatchDetailStatsType>().forEach {
            values.add(SportsViewModel.MatchStatsData(title = it.type,
                                                      valueLT = "",
                                                      valueRT = ""))
        }
        return values
    }

    /**
     * Placeholder for a team with no batting period, built from empty strings, a null and two
     * empty lists. The stats rows can then still be produced from the other team's period.
     */
    private fun getDummyPeriod(): TeamSportsModel.CricketPeriod {
        return TeamSportsModel.CricketPeriod("",
                                             "",
                                             "",
                                             "", "",
                                             "",
                                             "",
                                             "",
                                             "",
                                             "",
                                             null,
                                             ArrayList(),
                                             ArrayList())
    }

    companion object {
    }

    /**
     * Each entry pairs a key, which titles the placeholder rows, with the label resource used by
     * the real rows. Declaration order sets the order of the placeholder rows only, because real
     * rows are added one by one above.
     */
    enum class MatchDetailStatsType(val type: String, @StringRes val stringRes: Int) {
        OVERS("overs", R.string.overs),
        RUNS("runs_scored", R.string.most_runs_short),
        WICKETS("wickets", R.string.wickets),
        LEG_BYES("leg_byes", R.string.leg_byes),
        WIDES("wides", R.string.wides),
        EXTRA("total_extra", R.string.extra),
        NO_BALLS("no_balls", R.string.no_balls),
        BYES("byes", R.string.byes)
    }

}
