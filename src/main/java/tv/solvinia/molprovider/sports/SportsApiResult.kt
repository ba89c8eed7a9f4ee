/*
 * Pairs a raw JSON response body with an optional ApiErr from the server call.
 */
package tv.solvinia.molprovider.sports

import tv.solvinia.molprovider.module.server.api.ApiErr

data class SportsApiResult(
        val error: ApiErr?,
        val json: String
)
