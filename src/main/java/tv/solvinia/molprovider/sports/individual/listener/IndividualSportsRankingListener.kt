/*
 * Receives a rankings request's outcome: parsed rankings on success or an ApiErr on failure, keyed
 * by requestId.
 */
package tv.solvinia.molprovider.sports.individual.listener

import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.sports.individual.IndividualSportsModel

interface IndividualSportsRankingListener {
    fun onSuccess(requestId: String, result: IndividualSportsModel.GetRankings)
    fun onFail(requestId: String, error: ApiErr)
}
