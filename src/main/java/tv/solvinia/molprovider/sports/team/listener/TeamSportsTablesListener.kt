/*
 * Callbacks for a tables request by id, receiving GetTables data or an ApiErr.
 */
package tv.solvinia.molprovider.sports.team.listener

import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.sports.team.TeamSportsModel.GetTables

interface TeamSportsTablesListener {

    fun onSuccess(id: String, tables: GetTables)

    fun onFail(id: String, error: ApiErr)
}
