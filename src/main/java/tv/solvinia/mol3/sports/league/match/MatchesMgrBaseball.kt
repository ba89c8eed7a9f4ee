/*
 * Builds baseball match display data on top of the shared MatchesMgr results. It adds pitchers and
 * the current batter to the match item, derives a TOP/BOT inning label, and lays out an inning
 * score table followed by R, H and E totals. In that table team B's values sit on the left and
 * team A's on the right.
 */
package tv.solvinia.mol3.sports.league.match

import tv.solvinia.core.formatByInAppLocale
import tv.solvinia.mol3.isNotNullEmptyBlank
import tv.solvinia.mol3.isNullOrEmptyOrBlank
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.mol3.sports.TeamSportsMgr
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.team.TeamSportsModel

class MatchesMgrBaseball : MatchesMgr() {

    /**
     * Each constant's type string is matched against the type of the teamStats entries to fill the
     * H and E rows. R uses the match score instead.
     */
    enum class SummaryData(val type: String) {
        R("run"), H("hits"), E("errors")
    }

    class Batter(teamId: String, name: String, playerStats: String, playerDetail: String) :
        TeamSportsMgr.SportsPlayer(teamId, name, playerStats, playerDetail)

    /**
     * The role flags are set through getPitcher's defaults, so a pitcher added from the live feed
     * has all three false.
     */
    class Pitcher(
        teamId: String, name: String, playerStats: String, playerDetail: String,
        val isWinningPitcher: Boolean, val isLoosingPitcher: Boolean, val isSavePitcher: Boolean,
    ) :
        TeamSportsMgr.SportsPlayer(teamId, name, playerStats, playerDetail)

    override val sportsType: SportsType
        get() = SportsType.BASEBALL

    override fun getMatchItem(
        match: TeamSportsModel.Match,
        seasonId: String?,
        competitionId: String,
        matchInfoTitle: String,
        broadCasters: ArrayList<SportsViewModel.BroadCaster>?
    ): TeamSportsMgr.MatchData {
        // Players are appended to the list in the item the superclass built, so any players it
        // already placed there stay in front.
        val gameData = super.getMatchItem(match, seasonId, competitionId, matchInfoTitle, broadCasters)
        val players = gameData.players
        // During play, only the live pitcher and the live batter are added. Once the match is
        // played, a stat line adds a pitcher if its winning, losing or save field parses as a
        // number. The fields are checked in that order, so each player gets at most one role.
        if (match.status.isPlaying) {
            match.live?.let { live ->
                match.playerStats.forEach {
                    // Every stat entry must be a MatchPlayerBaseballStats; otherwise require
                    // throws IllegalArgumentException and no item is returned.
                    require(it is TeamSportsModel.MatchPlayerBaseballStats)
                    if (it.peopleId == live.pitcher) {
                        players.add(
                            getPitcher(stats = it)
                        )
                    } else if (it.peopleId == live.batter) {
                        // With a dot decimal separator, hits "2", atBat "4", baseOnBalls "1" and
                        // batAverage "0.3" give "2 - 4,  1 BB | .300 AVG". A count that does not
                        // parse leaves its slot empty.
                        Batter(
                            it.teamId,
                            it.shortName,
                            // the average is shown without its leading zero, e.g. ".300"
                            "${it.hits.toDoubleOrNull()?.toInt() ?: ""} - ${it.atBat.toDoubleOrNull()?.toInt() ?: ""},  ${it.baseOnBalls.toDoubleOrNull()?.toInt() ?: ""} BB | " +
                                    String.formatByInAppLocale("%.3f", it.batAverage.toDoubleOrNull() ?: 0.0).removePrefix("0") + " AVG",
                            it.positionType.title
                        ).also { players.add(it) }
                    }
                }
            }
        } else if (match.status.isPlayed) {
            match.playerStats.forEach {
                require(it is TeamSportsModel.MatchPlayerBaseballStats)
                if (it.winningPitcher.toDoubleOrNull() != null) {
                    players.add(
                        getPitcher(isWinningPitcher = true, stats = it)
                    )
                } else if (it.losingPitcher.toDoubleOrNull() != null) {
                    players.add(
                        getPitcher(isLoosingPitcher = true, stats = it)
                    )
                } else if (it.savePitcher.toDoubleOrNull() != null) {
                    players.add(
                        getPitcher(isSavePitcher = true, stats = it)
                    )
                }
            }
        }

        return gameData
    }


    override fun getGameTime(match: TeamSportsModel.Match): String {
        var time = ""
        if (match.status.isPlaying) {
            val lastInning = match.periodScores.lastOrNull()
            // A blank scoreA in the last inning selects "TOP". For example, three innings with a
            // blank last scoreA give "TOP 3", and no innings at all give "TOP 0". Outside play the
            // result is empty.
            time = (if ((lastInning?.scoreA ?: "").isNullOrEmptyOrBlank()) "TOP " else "BOT ") + "${match.periodScores.size}"
        }
        return time
    }

    override fun getMatchStatsDatas(
        competitionId: String, match: TeamSportsModel.Match
    ): java.util.ArrayList<SportsViewModel.MatchStatsData> {
        val matchStatsDatas = ArrayList<SportsViewModel.MatchStatsData>()

        // With no team stats the table stays empty, even when inning scores exist.
        if (match.teamStats.isNotEmpty()) {
            match.periodScores.forEachIndexed { index, inningScore ->
                matchStatsDatas.add(
                    SportsViewModel.MatchStatsData(
                        "${index + 1}",
                        valueLT = inningScore.scoreB,
                        valueRT = inningScore.scoreA
                    )
                )
            }

            // Fewer than nine innings are padded with blank rows up to nine. More than nine are
            // trimmed from the front, so twelve innings leave rows labelled "4" to "12".
            if (matchStatsDatas.size < 9) {
                while (matchStatsDatas.size < 9) matchStatsDatas.add(
                    SportsViewModel.MatchStatsData(
                        "${matchStatsDatas.size + 1}",
                        valueLT = "",
                        valueRT = ""
                    )
                )
            } else {
                // keep only the last nine innings
                repeat(matchStatsDatas.size - 9) { matchStatsDatas.removeAt(0) }
                // The "X" is set only in this branch. A played game of exactly nine innings can
                // get it, but a shorter, padded one cannot.
                if (match.status.isPlayed) {
                    matchStatsDatas.last().apply { if (valueRT.isNullOrEmptyOrBlank()) valueRT = "X" }
                }
            }

            enumValues<SummaryData>().forEach {
                matchStatsDatas.add(
                    when (it) {
                        SummaryData.R -> {
                            SportsViewModel.MatchStatsData(
                                it.name, valueLT = match.scoreB, valueRT = match.scoreA
                            )
                        }
                        SummaryData.H, SummaryData.E -> {
                            // The row is blank if teamStats lacks a "hits" or
                            // "errors" entry. A non-empty teamStats does not ensure both are
                            // present.
                            match.teamStats.firstOrNull { stats -> stats.type == it.type }
                                .run {
                                    // A postponed match shows blank H and E values even when
                                    // matching stats exist.
                                    SportsViewModel.MatchStatsData(
                                        it.name,
                                        valueLT = if (match.status.isPostponed) "" else this?.teamB ?: "",
                                        valueRT = if (match.status.isPostponed) "" else this?.teamA ?: ""
                                    )
                                }
                        }
                    }
                )
            }
        }

        return matchStatsDatas
    }

    private fun getPitcher(
        isWinningPitcher: Boolean = false,
        isLoosingPitcher: Boolean = false,
        isSavePitcher: Boolean = false,
        stats: TeamSportsModel.MatchPlayerBaseballStats
    ): Pitcher {
        return Pitcher(
            stats.teamId,
            stats.shortName,
            "${
                String.formatByInAppLocale(
                    "%.1f",
                    stats.inningsPitcher.toDouble()
                )
            } IP,  ${stats.runsAllowed.toDoubleOrNull()?.toInt() ?: ""} R,  ${
                stats.strikeOutsPitched.toDoubleOrNull()?.toInt() ?: ""
            } K,  ${stats.walks.toDoubleOrNull()?.toInt() ?: ""} BB",
            stats.earnedRunsAverage.takeIf { it.isNotNullEmptyBlank() }?.let {
                String.formatByInAppLocale("%.2f", it.toDouble())
            } ?: String.formatByInAppLocale("%.2f", 0.0),
            isWinningPitcher,
            isLoosingPitcher,
            isSavePitcher
        )
    }

    /**
     * The placeholder mirrors a full table: nine blank innings, then blank R, H and E rows.
     */
    override fun getMatchDetailDummyMatchStatsDatas() =
        ArrayList<SportsViewModel.MatchStatsData>().apply {
            (1..9).forEach {
                add(SportsViewModel.MatchStatsData("$it", valueLT = "", valueRT = ""))
            }
            enumValues<SummaryData>().forEach {
                add(SportsViewModel.MatchStatsData(it.name, valueLT = "", valueRT = ""))
            }
        }

    companion object
}
