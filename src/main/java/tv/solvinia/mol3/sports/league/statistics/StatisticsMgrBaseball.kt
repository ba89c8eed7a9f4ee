/*
 * Declares the baseball statistics catalogue as thirteen player Stat entries covering batting and
 * pitching, with an empty team list, so baseball has no team statistics here. Ranking counts are
 * returned as given, except batting averages. A batting average is reparsed as a number and
 * reformatted to three decimals through formatByInAppLocale.
 */
package tv.solvinia.mol3.sports.league.statistics

import tv.solvinia.core.formatByInAppLocale
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.team.TeamSportsConfig.BaseballRankingsPeopleType
import tv.solvinia.molprovider.sports.team.TeamSportsConfig.RankingsType
import tv.solvinia.molprovider.sports.team.TeamSportsModel.RankingsPeople
import tv.solvinia.stream.R

class StatisticsMgrBaseball : StatisticsMgr() {
    /**
     * The second argument, an empty ArrayList, is the team list; every entry built here uses a
     * BaseballRankingsPeopleType constant.
     */
    override val stats: SportsViewModel.Stats by lazy {
        SportsViewModel.Stats(
            arrayListOf(
                SportsViewModel.Stat(
                    R.string.batting_average_short, R.string.batting_average,
                    BaseballRankingsPeopleType.BATTING_AVERAGE
                ),
                SportsViewModel.Stat(
                    R.string.home_runs_short, R.string.home_runs,
                    BaseballRankingsPeopleType.HOME_RUN
                ),
                SportsViewModel.Stat(
                    R.string.runs_short, R.string.runs,
                    BaseballRankingsPeopleType.RUNS
                ),
                SportsViewModel.Stat(
                    R.string.runs_batted_in_short, R.string.runs_batted_in,
                    BaseballRankingsPeopleType.RUNS_BATTLED_IN
                ),
                SportsViewModel.Stat(
                    R.string.hits_short, R.string.hits,
                    BaseballRankingsPeopleType.HITS
                ),
                SportsViewModel.Stat(
                    R.string.doubles_short, R.string.doubles,
                    BaseballRankingsPeopleType.DOUBLES
                ),
                SportsViewModel.Stat(
                    R.string.triples_short, R.string.triples,
                    BaseballRankingsPeopleType.TRIPLES
                ),
                SportsViewModel.Stat(
                    R.string.walks_short, R.string.walks,
                    BaseballRankingsPeopleType.WALKS
                ),
                SportsViewModel.Stat(
                    R.string.stolen_bases_short, R.string.stolen_bases,
                    BaseballRankingsPeopleType.STOLEN_BASES
                ),
                SportsViewModel.Stat(
                    R.string.winning_pitcher_short, R.string.winning_pitcher,
                    BaseballRankingsPeopleType.WINNING_PITCHER
                ),
                SportsViewModel.Stat(
                    R.string.earned_run_average_short, R.string.earned_run_average,
                    BaseballRankingsPeopleType.EARNED_RUN_AVERAGE
                ),
                SportsViewModel.Stat(
                    R.string.baseball_saves_short, R.string.baseball_saves,
                    BaseballRankingsPeopleType.SAVE
                ),
                SportsViewModel.Stat(
                    R.string.innings_pitched_short, R.string.innings_pitched,
                    BaseballRankingsPeopleType.INNINGS_PITCHED
                )
            ),
            ArrayList()
        )
    }

    override val sportsType: SportsType = SportsType.BASEBALL

    /**
     * Only the player value method is overridden; with no team statistics, the team method is left
     * to StatisticsMgr.
     */
    public override fun getPeopleStatsValue(type: RankingsType, ranking: RankingsPeople): String {
        // ret starts as the raw count and is returned as is for every type except BATTING_AVERAGE;
        // for example, a HOME_RUN count of "12" stays "12".
        var ret = ranking.count
        // A count that does not parse as a number falls back to 0.0 and shows as ".000".
        // substring(1) removes exactly one character, the leading "0" before the separator, only
        // when the value is below 1. For example, "0.3" becomes "0.300", which becomes ".300".
        if (type == BaseballRankingsPeopleType.BATTING_AVERAGE) {
            // Three decimals without the leading zero, e.g. "0.300" -> ".300"
            ret = String.formatByInAppLocale("%.3f",
                ret.toDoubleOrNull() ?: 0.0).let { if (it.startsWith("0")) it.substring(1) else it }
        }

        return ret
    }
}
