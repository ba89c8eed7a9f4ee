/*
 * Supplies the cricket setup for the league statistics screen as a StatisticsMgr subclass. It
 * offers five player ranking entries, built lazily, an empty team list and the CRICKET sport type.
 * Unlike the basketball, football and ice hockey variants, it overrides no value-formatting
 * method. Each ranking count is therefore turned into text by whatever StatisticsMgr does by
 * default.
 */
package tv.solvinia.mol3.sports.league.statistics

import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.team.TeamSportsConfig
import tv.solvinia.stream.R

class StatisticsMgrCricket : StatisticsMgr() {
    /**
     * Created on first access only. Each entry pairs a short and a long label resource with a
     * CricketRankingsPeopleType. teamStats stays empty, so no team rankings are offered for
     * cricket.
     */
    override val stats: SportsViewModel.Stats by lazy {
        SportsViewModel.Stats(
            playerStats = arrayListOf(
                SportsViewModel.Stat(
                    R.string.high_scores_short,
                    R.string.high_scores,
                    TeamSportsConfig.CricketRankingsPeopleType.HIGH_SCORES,
                ),
                SportsViewModel.Stat(
                    R.string.most_runs_short,
                    R.string.most_runs,
                    TeamSportsConfig.CricketRankingsPeopleType.MOST_RUNS,
                ),
                SportsViewModel.Stat(
                    R.string.most_fours_short,
                    R.string.most_fours,
                    TeamSportsConfig.CricketRankingsPeopleType.MOST_FOURS,
                ),
                SportsViewModel.Stat(
                    R.string.most_sixes_short,
                    R.string.most_sixes,
                    TeamSportsConfig.CricketRankingsPeopleType.MOST_SIXES,
                ),
                SportsViewModel.Stat(
                    R.string.wickets_short,
                    R.string.wickets,
                    TeamSportsConfig.CricketRankingsPeopleType.Wickets,
                ),
            ),
            teamStats = arrayListOf()
        )
    }

    override val sportsType: SportsType
        get() = SportsType.CRICKET
}
