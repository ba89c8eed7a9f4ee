/*
 * Supplies the basketball setup for the league statistics screen as a StatisticsMgr subclass. It
 * offers ten player ranking entries, built lazily, no team entries, and a fixed sport type.
 * Ranking values arrive as strings in ranking.count. For each ranking type, getPeopleStatsValue
 * decides whether that string is shown unchanged or passed through formatFirstDecimal, which comes
 * from the base class.
 */
package tv.solvinia.mol3.sports.league.statistics

import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.team.TeamSportsConfig
import tv.solvinia.molprovider.sports.team.TeamSportsModel
import tv.solvinia.stream.R

class StatisticsMgrBasketball : StatisticsMgr() {
    /**
     * Built once on first read and then reused, so the list is not rebuilt on every access. Each
     * Stat takes two string resources, the short-named one first, and the ranking type that marks
     * which player ranking the entry stands for.
     */
    override val stats: SportsViewModel.Stats by lazy {
        SportsViewModel.Stats(
            playerStats = arrayListOf(
                SportsViewModel.Stat(
                    R.string.points_short,
                    R.string.basketball_points,
                    TeamSportsConfig.BasketballRankingsPeopleType.POINTS,
                ),
                SportsViewModel.Stat(
                    R.string.three_points_made_short,
                    R.string.three_points_made,
                    TeamSportsConfig.BasketballRankingsPeopleType.THREE_POINTS_MADE,
                ),
                SportsViewModel.Stat(
                    R.string.three_points_percentage_short,
                    R.string.three_points_percentage,
                    TeamSportsConfig.BasketballRankingsPeopleType.THREE_POINTS_PERCENTAGE,
                ),
                SportsViewModel.Stat(
                    R.string.field_goal_percentage_short,
                    R.string.field_goal_percentage,
                    TeamSportsConfig.BasketballRankingsPeopleType.FIELD_GOAL_PERCENTAGE,
                ),
                SportsViewModel.Stat(
                    R.string.free_throw_percentage_short,
                    R.string.free_throw_percentage,
                    TeamSportsConfig.BasketballRankingsPeopleType.FREE_THROW_PERCENTAGE,
                ),
                SportsViewModel.Stat(
                    R.string.non_translate_assists_short,
                    R.string.non_translate_assists,
                    TeamSportsConfig.BasketballRankingsPeopleType.ASSISTS,
                ),
                SportsViewModel.Stat(
                    R.string.rebounds_short,
                    R.string.rebounds,
                    TeamSportsConfig.BasketballRankingsPeopleType.REBOUNDS_TOTAL
                ),
                SportsViewModel.Stat(
                    R.string.steals_short,
                    R.string.steals,
                    TeamSportsConfig.BasketballRankingsPeopleType.STEALS,
                ),
                SportsViewModel.Stat(
                    R.string.blocks_short,
                    R.string.blocks,
                    TeamSportsConfig.BasketballRankingsPeopleType.BLOCKS,
                ),
                SportsViewModel.Stat(
                    R.string.turnovers_short,
                    R.string.turnovers,
                    TeamSportsConfig.BasketballRankingsPeopleType.TURNOVERS,
                ),
            ),
            teamStats = arrayListOf()
        )
    }

    override val sportsType: SportsType
        get() = SportsType.BASKETBALL

    /**
     * Only THREE_POINTS_MADE keeps the raw count string. Every other type goes through
     * formatFirstDecimal, including points, rebounds, steals and the percentages. For example, a
     * STEALS count is formatted, while a three-pointers-made count is returned exactly as
     * received.
     */
    override fun getPeopleStatsValue(
        type: TeamSportsConfig.RankingsType,
        ranking: TeamSportsModel.RankingsPeople
    ): String = ranking.count.let {
        when (type) {
            TeamSportsConfig.BasketballRankingsPeopleType.THREE_POINTS_MADE -> {
                // 3 point goal count should be integer
                it
            }
            else -> formatFirstDecimal(it)
        }
    }
}
