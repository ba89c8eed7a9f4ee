/*
 * Supplies the American football statistics catalogue and value formatting for a StatisticsMgr
 * subclass. The lazily built stats pairs a player list of thirteen Stat entries with a team list
 * of nine. Each entry ties a short and a long string resource to a ranking type constant. When a
 * ranking count is shown, the two value methods compare the given type against specific constants.
 * Counts for those types go through formatFirstDecimal, and every other count string is returned
 * unchanged.
 */
package tv.solvinia.mol3.sports.league.statistics

import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.team.TeamSportsConfig.AMFootballRankingsPeopleType
import tv.solvinia.molprovider.sports.team.TeamSportsConfig.AMFootballRankingsTeamType
import tv.solvinia.molprovider.sports.team.TeamSportsConfig.RankingsType
import tv.solvinia.molprovider.sports.team.TeamSportsModel.RankingsPeople
import tv.solvinia.molprovider.sports.team.TeamSportsModel.RankingsTeam
import tv.solvinia.stream.R

/**
 * Overrides the stats catalogue, sportsType and both value methods of StatisticsMgr for American
 * football.
 */
class StatisticsMgrAM : StatisticsMgr() {
    /**
     * Kotlin's lazy delegate builds this once, on first read, and by default synchronizes that
     * first build so concurrent readers get the same instance. The first list holds player types
     * and the second holds team types. The team list omits PASSING_RATING, RECEPTIONS, TACKLES and
     * INTERCEPTIONS, so those exist only as player statistics.
     */
    override val stats: SportsViewModel.Stats by lazy {
        SportsViewModel.Stats(
            arrayListOf(
                SportsViewModel.Stat(
                    R.string.passing_yards_short, R.string.passing_yards,
                    AMFootballRankingsPeopleType.PASSING_YARDS
                ),
                SportsViewModel.Stat(
                    R.string.passing_attempts_short, R.string.passing_attempts,
                    AMFootballRankingsPeopleType.PASSING_ATTEMPTS
                ),
                SportsViewModel.Stat(
                    R.string.complete_passes_short, R.string.complete_passes,
                    AMFootballRankingsPeopleType.COMPLETE_PASSES
                ),
                SportsViewModel.Stat(
                    R.string.passing_percentage_short, R.string.passing_percentage,
                    AMFootballRankingsPeopleType.PASSING_PERCENTAGE
                ),
                SportsViewModel.Stat(
                    R.string.passing_touchdowns_short, R.string.passing_touchdowns,
                    AMFootballRankingsPeopleType.PASSING_TOUCHDOWNS
                ),
                SportsViewModel.Stat(
                    R.string.passing_rating_short, R.string.passing_rating,
                    AMFootballRankingsPeopleType.PASSING_RATING
                ),

                SportsViewModel.Stat(
                    R.string.rushing_yards_short, R.string.rushing_yards,
                    AMFootballRankingsPeopleType.RUSHING_YARDS
                ),
                SportsViewModel.Stat(
                    R.string.rushing_touchdowns_short, R.string.rushing_touchdowns,
                    AMFootballRankingsPeopleType.RUSHING_TOUCHDOWNS
                ),

                SportsViewModel.Stat(
                    R.string.receptions_short, R.string.receptions,
                    AMFootballRankingsPeopleType.RECEPTIONS
                ),
                SportsViewModel.Stat(
                    R.string.receiving_yards_short, R.string.receiving_yards,
                    AMFootballRankingsPeopleType.RECEIVING_YARDS
                ),
                SportsViewModel.Stat(
                    R.string.receiving_touchdowns_short, R.string.receiving_touchdowns,
                    AMFootballRankingsPeopleType.RECEIVING_TOUCHDOWNS
                ),

                SportsViewModel.Stat(
                    R.string.tackles_short, R.string.american_football_tackles,
                    AMFootballRankingsPeopleType.TACKLES
                ),
                SportsViewModel.Stat(
                    R.string.interceptions_short, R.string.interceptions,
                    AMFootballRankingsPeopleType.INTERCEPTIONS
                )
            ),
            arrayListOf(
                SportsViewModel.Stat(
                    R.string.passing_yards_short, R.string.passing_yards,
                    AMFootballRankingsTeamType.PASSING_YARDS
                ),
                SportsViewModel.Stat(
                    R.string.passing_attempts_short, R.string.passing_attempts,
                    AMFootballRankingsTeamType.PASSING_ATTEMPTS
                ),
                SportsViewModel.Stat(
                    R.string.complete_passes_short, R.string.complete_passes,
                    AMFootballRankingsTeamType.COMPLETE_PASSES
                ),
                SportsViewModel.Stat(
                    R.string.passing_percentage_short, R.string.passing_percentage,
                    AMFootballRankingsTeamType.PASSING_PERCENTAGE
                ),
                SportsViewModel.Stat(
                    R.string.passing_touchdowns_short, R.string.passing_touchdowns,
                    AMFootballRankingsTeamType.PASSING_TOUCHDOWNS
                ),
                SportsViewModel.Stat(
                    R.string.rushing_yards_short, R.string.rushing_yards,
                    AMFootballRankingsTeamType.RUSHING_YARDS
                ),
                SportsViewModel.Stat(
                    R.string.rushing_touchdowns_short, R.string.rushing_touchdowns,
                    AMFootballRankingsTeamType.RUSHING_TOUCHDOWNS
                ),
                SportsViewModel.Stat(
                    R.string.receiving_yards_short, R.string.receiving_yards,
                    AMFootballRankingsTeamType.RECEIVING_YARDS
                ),
                SportsViewModel.Stat(
                    R.string.receiving_touchdowns_short, R.string.receiving_touchdowns,
                    AMFootballRankingsTeamType.RECEIVING_TOUCHDOWNS
                )
            )
        )
    }

    /**
     * Assigned when the object is constructed, while stats is built only when first read.
     */
    override val sportsType: SportsType = SportsType.AMERICAN_FOOTBALL

    /**
     * Chooses how a player's ranking count string is rendered, based on its statistic type.
     */
    public override fun getPeopleStatsValue(type: RankingsType, ranking: RankingsPeople): String {
        // Only these two player types are reformatted; any other type, including a team type
        // passed here by mistake, matches neither comparison and gets the raw count.
        return if (type == AMFootballRankingsPeopleType.PASSING_PERCENTAGE
            || type == AMFootballRankingsPeopleType.PASSING_RATING) {
            formatFirstDecimal(ranking.count)
        } else {
            // For example, a RUSHING_YARDS count of "1250" is returned as "1250", with no parsing
            // or checking of the string.
            ranking.count
        }
    }

    /**
     * Team counterpart of getPeopleStatsValue, with the same pass-through default for unmatched
     * types.
     */
    public override fun getTeamStatsValue(type: RankingsType, ranking: RankingsTeam): String {
        // Only PASSING_PERCENTAGE is reformatted here; the team list in stats has no
        // PASSING_RATING entry, and this method makes no rating check.
        return if (type == AMFootballRankingsTeamType.PASSING_PERCENTAGE) {
            formatFirstDecimal(ranking.count)
        } else {
            ranking.count
        }
    }
}
