/*
 * Callbacks for a team request by id, receiving GetTeam data or an ApiErr.
 */
package tv.solvinia.molprovider.sports.team.listener

import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.sports.team.TeamSportsModel.GetTeam

interface TeamSportsTeamListener {
    fun onSuccess(id: String, team: GetTeam)

    fun onFail(id: String, error: ApiErr)
}
