/*
 * Receives a results request's outcome: parsed results on success or an ApiErr on failure, keyed
 * by requestId.
 */
package tv.solvinia.molprovider.sports.individual.listener

import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.sports.individual.IndividualSportsModel

interface IndividualSportsResultListener {
    fun onSuccess(requestId: String, result: IndividualSportsModel.GetResults)
    fun onFail(requestId: String, error: ApiErr)
}
