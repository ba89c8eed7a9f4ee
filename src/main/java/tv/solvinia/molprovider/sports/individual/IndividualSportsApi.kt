/*
 * Builds request URLs for the individual-sports endpoints and loads each one as JSON through
 * SportsApi.loadDataToJson. Every URL joins the server domain, the shared cache path with
 * "/individual" appended, an endpoint name and query parameters. The s parameter always carries
 * the sport API name, followed by either t and i, or r. Values are inserted into the URL exactly
 * as passed.
 */
package tv.solvinia.molprovider.sports.individual

import tv.solvinia.molprovider.sports.SportsApi
import tv.solvinia.molprovider.sports.SportsApiResult
import tv.solvinia.molprovider.util.MClog

class IndividualSportsApi : SportsApi() {
    companion object {
        /**
         * The result is the shared cache path followed by "/individual".
         */
        private fun getIndividualApiCachePath(): String {
            return "${SportsApi.getApiCachePath()}/individual"
        }

        /**
         * Example: isPlaying false, sportsApiName "tennis" and seasonId "123" give
         * ".../individual/get-results-past?s=tennis&t=season&i=123".
         */
        suspend fun getResult(sportsApiName: String, seasonId: String, isPlaying: Boolean): SportsApiResult {
            // Ongoing seasons use the current results endpoint, others the past one
            val apiName = if (isPlaying) "get-results" else "get-results-past"
            val url =
                "${SportsApi.getServerDomain()}${getIndividualApiCachePath()}/$apiName?s=$sportsApiName&t=season&i=$seasonId"

            MClog.d(TAG, "getResult url: $url")

            val headers = ""

            return SportsApi.loadDataToJson(sportsApiName, url, headers)
        }

        /**
         * The t parameter comes from the caller. IndividualSports passes "tour_season".
         */
        suspend fun getTables(
            sportsApiName: String,
            tableType: String,
            seasonId: String
        ): SportsApiResult {
            val url =
                "${SportsApi.getServerDomain()}${getIndividualApiCachePath()}/get-tables?s=$sportsApiName&t=$tableType&i=$seasonId"
            MClog.d(TAG, "getTables url: $url")

            val headers = ""

            return SportsApi.loadDataToJson(sportsApiName, url, headers)
        }

        /**
         * rankingId comes first in the parameter list but goes last in the URL, as r.
         */
        suspend fun getRankings(rankingId: String, sportsApiName: String): SportsApiResult {
            val url =
                "${SportsApi.getServerDomain()}${getIndividualApiCachePath()}/get-rankings?s=$sportsApiName&r=$rankingId"
            MClog.d(TAG, "getRankings url: $url")

            val headers = ""

            return SportsApi.loadDataToJson(sportsApiName, url, headers)
        }

        private const val TAG = "IndividualSportsApi"
    }
}
