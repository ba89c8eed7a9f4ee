/*
 * Callbacks for a head-to-head request by id, receiving GetHead2Head data or an ApiErr.
 */
package tv.solvinia.molprovider.sports.team.listener

import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.sports.team.TeamSportsModel.GetHead2Head

interface TeamSportsHead2HeadListener {

    fun onSuccess(id: String, head2Head: GetHead2Head)

    fun onFail(id: String, error: ApiErr)
}
