/*
 * Supplies the football setup for the league statistics screen as a StatisticsMgr subclass. Unlike
 * the other sports here, it fills both lists: seven player rankings and seven team rankings, all
 * built lazily. Player entries use FootballRankingsPeopleType and team entries use
 * FootballRankingsTeamType, even where both share a label resource. Only team values get custom
 * formatting: getTeamStatsValue formats average possession and passes every other team count
 * through as received. Player values keep the base class behaviour.
 */
package tv.solvinia.mol3.sports.league.statistics

import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.team.TeamSportsConfig
import tv.solvinia.molprovider.sports.team.TeamSportsModel
import tv.solvinia.stream.R

class StatisticsMgrFootball : StatisticsMgr() {
    /**
     * Lazy, so both lists are built on first read and the same instance is returned afterwards.
     */
    override val stats: SportsViewModel.Stats by lazy {
        // Most entries pass the same resource for both labels, so their short and long text are
        // identical. Goal involvements is the exception, with a separate short resource.
        SportsViewModel.Stats(
            playerStats = arrayListOf(
                SportsViewModel.Stat(
                    R.string.goals,
                    R.string.goals,
                    TeamSportsConfig.FootballRankingsPeopleType.GOALS,
                ),
                SportsViewModel.Stat(
                    R.string.assists,
                    R.string.assists,
                    TeamSportsConfig.FootballRankingsPeopleType.ASSISTS,
                ),
                SportsViewModel.Stat(
                    R.string.goal_assists_short,
                    R.string.goal_assists,
                    TeamSportsConfig.FootballRankingsPeopleType.GOAL_INVOLVEMENTS,
                ),
                SportsViewModel.Stat(
                    R.string.fouls,
                    R.string.fouls,
                    TeamSportsConfig.FootballRankingsPeopleType.FOULS,
                ),
                SportsViewModel.Stat(
                    R.string.fouled,
                    R.string.fouled,
                    TeamSportsConfig.FootballRankingsPeopleType.FOULED,
                ),
                SportsViewModel.Stat(
                    R.string.clean_sheet,
                    R.string.clean_sheet,
                    TeamSportsConfig.FootballRankingsPeopleType.CLEAN_SHEETS,
                ),
                SportsViewModel.Stat(
                    R.string.saves,
                    R.string.saves,
                    TeamSportsConfig.FootballRankingsPeopleType.SAVES,
                ),
            ),
            teamStats = arrayListOf(
                SportsViewModel.Stat(
                    R.string.goals,
                    R.string.goals,
                    TeamSportsConfig.FootballRankingsTeamType.GOALS,
                ),
                SportsViewModel.Stat(
                    R.string.assists,
                    R.string.assists,
                    TeamSportsConfig.FootballRankingsTeamType.ASSISTS,
                ),
                SportsViewModel.Stat(
                    R.string.possessions,
                    R.string.possessions,
                    TeamSportsConfig.FootballRankingsTeamType.POSSESSION_AVG,
                ),
                SportsViewModel.Stat(
                    R.string.clean_sheet,
                    R.string.clean_sheet,
                    TeamSportsConfig.FootballRankingsTeamType.CLEAN_SHEETS,
                ),
                SportsViewModel.Stat(
                    R.string.saves,
                    R.string.saves,
                    TeamSportsConfig.FootballRankingsTeamType.SAVES,
                ),
                SportsViewModel.Stat(
                    R.string.fouls,
                    R.string.fouls,
                    TeamSportsConfig.FootballRankingsTeamType.FOULS,
                ),
                SportsViewModel.Stat(
                    R.string.fouled,
                    R.string.fouled,
                    TeamSportsConfig.FootballRankingsTeamType.FOULED,
                ),
            ),
        )
    }

    override val sportsType: SportsType
        get() = SportsType.FOOTBALL

    /**
     * POSSESSION_AVG is the only team type whose count goes through formatFirstDecimal. Goals,
     * assists, clean sheets, saves, fouls and fouled counts come back as the unchanged string. The
     * match is made against FootballRankingsTeamType.POSSESSION_AVG specifically.
     */
    override fun getTeamStatsValue(
        type: TeamSportsConfig.RankingsType,
        ranking: TeamSportsModel.RankingsTeam
    ): String = ranking.count.let {
        when (type) {
            TeamSportsConfig.FootballRankingsTeamType.POSSESSION_AVG -> {
                formatFirstDecimal(it)
            }
            else -> it
        }
    }
}
