/*
 * Declares the Australian football statistics catalogue for a StatisticsMgr subclass, made of nine
 * player and eight team Stat entries that are built lazily on first read. Every entry passes the
 * same string resource as both its short and its long label, so the two labels are identical in
 * each case. Unlike the American football and baseball managers, this class overrides neither
 * value method, so any formatting of ranking counts comes from StatisticsMgr.
 */
package tv.solvinia.mol3.sports.league.statistics

import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.team.TeamSportsConfig.AUFootballRankingsPeopleType
import tv.solvinia.molprovider.sports.team.TeamSportsConfig.AUFootballRankingsTeamType
import tv.solvinia.stream.R

/**
 * Adding a statistic means adding a Stat to the matching list in stats; no other member here
 * refers to the ranking types.
 */
class StatisticsMgrAS : StatisticsMgr() {
    /**
     * The team list matches the player list except that it has no CLEARANCES entry, so clearances
     * appear only for players. Because lazy caches its value, every reader of this manager
     * instance shares the same two list objects.
     */
    override val stats: SportsViewModel.Stats by lazy {
        SportsViewModel.Stats(
            arrayListOf(
                SportsViewModel.Stat(
                    R.string.goals, R.string.goals,
                    AUFootballRankingsPeopleType.GOALS
                ),
                SportsViewModel.Stat(
                    R.string.behinds, R.string.behinds,
                    AUFootballRankingsPeopleType.BEHINDS
                ),
                SportsViewModel.Stat(
                    R.string.kicks, R.string.kicks,
                    AUFootballRankingsPeopleType.KICKS
                ),
                SportsViewModel.Stat(
                    R.string.disposals, R.string.disposals,
                    AUFootballRankingsPeopleType.DISPOSALS
                ),
                SportsViewModel.Stat(
                    R.string.hit_outs, R.string.hit_outs,
                    AUFootballRankingsPeopleType.HIT_OUTS
                ),
                SportsViewModel.Stat(
                    R.string.marks, R.string.marks,
                    AUFootballRankingsPeopleType.MARKS
                ),
                SportsViewModel.Stat(
                    R.string.tackles, R.string.tackles,
                    AUFootballRankingsPeopleType.TACKLES
                ),
                SportsViewModel.Stat(
                    R.string.clearances, R.string.clearances,
                    AUFootballRankingsPeopleType.CLEARANCES
                ),
                SportsViewModel.Stat(
                    R.string.handballs, R.string.handballs,
                    AUFootballRankingsPeopleType.HANDBALLS
                )
            ),
            arrayListOf(
                SportsViewModel.Stat(
                    R.string.goals, R.string.goals,
                    AUFootballRankingsTeamType.GOALS
                ),
                SportsViewModel.Stat(
                    R.string.behinds, R.string.behinds,
                    AUFootballRankingsTeamType.BEHINDS
                ),
                SportsViewModel.Stat(
                    R.string.kicks, R.string.kicks,
                    AUFootballRankingsTeamType.KICKS
                ),
                SportsViewModel.Stat(
                    R.string.disposals, R.string.disposals,
                    AUFootballRankingsTeamType.DISPOSALS
                ),
                SportsViewModel.Stat(
                    R.string.hit_outs, R.string.hit_outs,
                    AUFootballRankingsTeamType.HIT_OUTS
                ),
                SportsViewModel.Stat(
                    R.string.marks, R.string.marks,
                    AUFootballRankingsTeamType.MARKS
                ),
                SportsViewModel.Stat(
                    R.string.tackles, R.string.tackles,
                    AUFootballRankingsTeamType.TACKLES
                ),
                SportsViewModel.Stat(
                    R.string.handballs, R.string.handballs,
                    AUFootballRankingsTeamType.HANDBALLS
                )
            )
        )
    }

    /**
     * Ties this catalogue to the AUSTRALIAN_FOOTBALL sport type; this value is assigned at
     * construction, while stats waits until first read.
     */
    override val sportsType: SportsType = SportsType.AUSTRALIAN_FOOTBALL
}
