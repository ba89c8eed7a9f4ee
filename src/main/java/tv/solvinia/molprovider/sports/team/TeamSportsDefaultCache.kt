/*
 * Holds cached team-sports reference data per sport, keyed by each SportsType's sportsName, with
 * the competitions, rankings types and teams each sport carries. getSports expects the sport to be
 * present, while getCompetition returns null if either the sport or the competition id is missing.
 */
package tv.solvinia.molprovider.sports.team

import tv.solvinia.molprovider.sports.SportsDefaultCache
import tv.solvinia.molprovider.sports.SportsType

data class TeamSportsDefaultCache(
        val sportsList: List<Sports>,
        val sportsMap: Map<String, Sports>) {
    /**
     * The !! throws NullPointerException when sportsMap has no entry for sportsType.sportsName, so
     * call it only for sports known to be cached.
     */
    fun getSports(sportsType: SportsType): Sports {
        return sportsMap[sportsType.sportsName]!!
    }

    fun getCompetition(sportsType: SportsType, competitionId: String) =
            sportsMap[sportsType.sportsName]?.competitionsMap?.get(competitionId)

    companion object

    /**
     * competitions and competitionsMap are passed separately, so whoever builds a Sports must keep
     * them consistent for getCompetition lookups.
     */
    class Sports(
            sportsType: SportsType,
            val popularCompetitionIds: List<String>,
            private val areas: List<TeamSportsModel.Area>,
            val competitions: List<TeamSportsModel.Competition>,
            val competitionsMap: Map<String, TeamSportsModel.Competition>,
            private val rankingsTeamTypeList: List<TeamSportsConfig.RankingsType>,
            private val rankingsPeopleTypeList: List<TeamSportsConfig.RankingsType>,
            val teamMap: Map<String, CacheTeamInfo>,
    ) : SportsDefaultCache.BaseSports(sportsType)

    data class CacheTeamInfo (
            val teamId : String,
            val teamName : String,
            val shortName : String,
            val tlaName : String,
            private val teamAreaId : String,
            private val teamAreaCode : String,
            private val teamAreaName : String,
            private val teamLogo : String,
            var isFav : Boolean = false,
    ){
        /**
         * Prints every constructor field except isFav.
         */
        override fun toString(): String {
            return "[teamId: $teamId, teamName:$teamName, shortName: $shortName, tlaName:$tlaName, teamAreaId:$teamAreaId, teamAreaCode: $teamAreaCode, teamAreaName: $teamAreaName, teamLogo: $teamLogo]"
        }
    }
}
