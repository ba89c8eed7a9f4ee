/*
 * Receives a tour season table request's outcome: parsed tables on success or an ApiErr on
 * failure, keyed by requestId.
 */
package tv.solvinia.molprovider.sports.individual.listener

import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.sports.individual.IndividualSportsModel

interface IndividualSportsTourSeasonTableListener {
    fun onSuccess(requestId: String, result: IndividualSportsModel.GetTourSeasonTables)
    fun onFail(requestId: String, error: ApiErr)
}
