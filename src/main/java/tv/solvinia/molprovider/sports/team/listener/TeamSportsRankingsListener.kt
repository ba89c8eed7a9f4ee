/*
 * Success and failure callbacks for people and team rankings, each tagged with a RankingsType and
 * an id. None has a default body, so every implementer must define all four.
 */
package tv.solvinia.molprovider.sports.team.listener

import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.sports.team.TeamSportsConfig.RankingsType
import tv.solvinia.molprovider.sports.team.TeamSportsModel.GetRankingsPeople
import tv.solvinia.molprovider.sports.team.TeamSportsModel.GetRankingsTeam

interface TeamSportsRankingsListener {

    fun onPeopleSuccess(type: RankingsType, id: String, rankings: GetRankingsPeople)

    fun onPeopleFail(type: RankingsType, id: String, error: ApiErr)

    fun onTeamSuccess(type: RankingsType, id: String, rankings: GetRankingsTeam)

    fun onTeamFail(type: RankingsType, id: String, error: ApiErr)
}
