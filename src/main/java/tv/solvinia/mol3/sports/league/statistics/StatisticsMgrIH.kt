/*
 * Supplies the ice hockey setup for the league statistics screen as a StatisticsMgr subclass. It
 * offers seven player rankings, built lazily, no team rankings and the ICE_HOCKEY sport type.
 * getPeopleStatsValue leaves every count as received except the save percentage. That value is
 * divided by 100 and formatted as a fraction with three decimals.
 */
package tv.solvinia.mol3.sports.league.statistics

import tv.solvinia.core.formatByInAppLocale
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.team.TeamSportsConfig
import tv.solvinia.molprovider.sports.team.TeamSportsModel
import tv.solvinia.stream.R

class StatisticsMgrIH : StatisticsMgr() {
    override val stats: SportsViewModel.Stats by lazy {
        SportsViewModel.Stats(
            playerStats = arrayListOf(
                SportsViewModel.Stat(
                    R.string.ice_hockey_goals_short,
                    R.string.ice_hockey_goals,
                    TeamSportsConfig.IceHockeyRankingsPeopleType.GOALS
                ),
                SportsViewModel.Stat(
                    R.string.non_translate_assists_short,
                    R.string.non_translate_assists,
                    TeamSportsConfig.IceHockeyRankingsPeopleType.ASSISTS
                ),
                SportsViewModel.Stat(
                    R.string.points_short,
                    R.string.points,
                    TeamSportsConfig.IceHockeyRankingsPeopleType.POINTS
                ),
                SportsViewModel.Stat(
                    R.string.ice_hockey_plus_minus_short,
                    R.string.ice_hockey_plus_minus,
                    TeamSportsConfig.IceHockeyRankingsPeopleType.PLUS_MINUS
                ),
                SportsViewModel.Stat(
                    R.string.penalty_minutes_short,
                    R.string.penalty_minutes,
                    TeamSportsConfig.IceHockeyRankingsPeopleType.PENALTY_MINUTES
                ),
                SportsViewModel.Stat(
                    R.string.win_short,
                    R.string.ice_hockey_wins,
                    TeamSportsConfig.IceHockeyRankingsPeopleType.WINS
                ),
                SportsViewModel.Stat(
                    R.string.ice_hockey_saves_short,
                    R.string.ice_hockey_saves,
                    TeamSportsConfig.IceHockeyRankingsPeopleType.SAVES_PERCENTAGE
                ),
            ),
            teamStats = arrayListOf()
        )
    }

    override val sportsType: SportsType
        get() = SportsType.ICE_HOCKEY

    override fun getPeopleStatsValue(
        type: TeamSportsConfig.RankingsType,
        ranking: TeamSportsModel.RankingsPeople
    ): String = when (type) {
        // The count is parsed as a number, divided by 100 and formatted with the %.3f pattern
        // through formatByInAppLocale, and a leading zero is then dropped. Example: "91.5" becomes
        // 0.915, then "0.915", then ".915". By contrast, "100" becomes "1.000" and keeps its first
        // digit. A count that does not parse as a number is returned unchanged by the elvis
        // fallback.
        TeamSportsConfig.IceHockeyRankingsPeopleType.SAVES_PERCENTAGE -> {
            ranking.count.toDoubleOrNull()?.let {
                val percent = it / 100
                String.formatByInAppLocale("%.3f", percent).run {
                    // Only a literal '0' in the first position is removed. A negative result such
                    // as "-0.050" therefore keeps both its sign and its zero.
                    if (get(0) == '0') substring(1) else this
                }
            } ?: ranking.count
        }
        else -> ranking.count
    }
}
