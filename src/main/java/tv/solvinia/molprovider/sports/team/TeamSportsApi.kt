/*
 * Builds request URLs for team-sports data under the server domain's team cache path and fetches
 * each one through loadDataToJson, returning its SportsApiResult. Every call is a suspend function
 * on the companion, so callers need no instance but must run inside a coroutine. Each URL carries
 * the sport name as the s parameter and usually an id as i, and optional filters are appended only
 * when non-empty. Match-day requests choose between a current and a past endpoint depending on how
 * far the requested date lies behind the device clock.
 */
package tv.solvinia.molprovider.sports.team

import java.util.TimeZone

import tv.solvinia.molprovider.sports.SportsApi
import tv.solvinia.molprovider.sports.SportsApiResult
import tv.solvinia.molprovider.util.MClog

class TeamSportsApi : SportsApi() {
    companion object {
        /**
         * Recomputed on every access, so it follows any change in getApiCachePath(); team
         * endpoints sit under its /team subfolder.
         */
        private val teamApiCachePath: String
            get() = "${getApiCachePath()}/team"

        /**
         * Scopes rankings to a round when roundId is set, otherwise to a season when seasonId is
         * set, otherwise sends no t/i pair; roundId wins when both are given, e.g. roundId "r1"
         * with seasonId "s9" appends &t=round&i=r1.
         */
        suspend fun getRankings(sportsName: String,
                                      seasonId: String,
                                      categoryId: String,
                                      competitionId: String,
                                      roundId: String): SportsApiResult {
            var url = "${getServerDomain()}$teamApiCachePath/get-rankings?s=$sportsName&e=$competitionId&c=$categoryId"

            if (roundId.isNotEmpty()) {
                url += "&t=round&i=$roundId"
            } else if (seasonId.isNotEmpty()) {
                url += "&t=season&i=$seasonId"
            }

            MClog.d("TeamSportsApi", "getRankings url: $url")
            return loadDataToJson(sportsName, url, "")
        }

        /**
         * Fetches tables for one id, with no optional parameters.
         */
        suspend fun getTables(sportsName: String, id: String): SportsApiResult {
            var url = "${getServerDomain()}$teamApiCachePath/get-tables?s=$sportsName&i=$id"
            MClog.d("TeamSportsApi", "getTables url: $url")
            return loadDataToJson(sportsName, url, "")
        }

        /**
         * Requests a single team's data by its team id.
         */
        suspend fun getTeam(sportsName: String, teamId: String): SportsApiResult {
            var url = "${getServerDomain()}$teamApiCachePath/get-team?s=$sportsName&i=$teamId"
            MClog.d("TeamSportsApi", "getTeam url: $url")

            return loadDataToJson(sportsName, url, "")
        }

        /**
         * Head-to-head data is requested by a single team id, not a pair.
         */
        suspend fun getHead2Head(sportsName: String, teamId: String): SportsApiResult {
            var url = "${getServerDomain()}$teamApiCachePath/get-head2head?s=$sportsName&i=$teamId"
            MClog.d("TeamSportsApi", "getHead2Head url: $url")

            return loadDataToJson(sportsName, url, "")
        }

        /**
         * The URL is built from the sport, the date string as given, the device's default
         * time-zone id and an optional filter id.
         */
        suspend fun getMatchesDay(sportsName: String,
                                  needDetail: Boolean,
                                  lastUpdated: String,
                                  isPlaying: Boolean,
                                  roundId: String,
                                  filterId: String,
                                  date: String): SportsApiResult {
            // The default zone's id is sent as the t parameter next to the date, so the same date
            // can yield different requests on devices in different zones.
            val dateZone = TimeZone.getDefault()
            val timeZone = dateZone.id
            MClog.d("TeamSportsApi", "timezone - id: $timeZone, dpName: ${dateZone.displayName}, rawOffset: ${dateZone.rawOffset}")

            val now = System.currentTimeMillis()
            // dayTime is subtracted from System.currentTimeMillis(), so it must be epoch
            // milliseconds on the same scale.
            val dayTime = converDateToTimeLong(date)
            // Example: a dayTime 30 hours before now gives 108,000,000, which is at least
            // 86,400,000, so the past endpoint is used; a future date gives a negative value and
            // the current endpoint.
            val calcTimeMs = now - dayTime

            // Days at least 24 hours in the past are served by the "past" endpoint
            val apiType = if (calcTimeMs >= (1000 * 60 * 60 * 24)) {
                "get-matchesday-past"
            } else {
                "get-matchesday"
            }

            MClog.r("TeamSportsApi", "getMatchesDay now: $now, dayTime: $dayTime, calcTimeMs: $calcTimeMs")

            var url = "${getServerDomain()}$teamApiCachePath/$apiType?s=$sportsName&d=$date&t=$timeZone"
            // The i filter is appended only when filterId is non-empty.
            if (filterId.isNotEmpty()) {
                url += "&i=$filterId"
            }

            return loadDataToJson(sportsName, url, "")
        }

        suspend fun getMatches(sportsName: String,
                               disciplinesId: String,
                               enddate: String,
                               gameweek: String,
                               gender: String,
                               picsize: String,
                               startdate: String,
                               teamId: String,
                               type: String,
                               id: String,
                               isPlaying: Boolean): SportsApiResult {
            // isPlaying picks the endpoint; e.g. isPlaying = false requests get-matches-played
            // with the same t and i values.
            val apiType = if (isPlaying) { "get-matches-playing" } else { "get-matches-played" }
            var url = "${getServerDomain()}$teamApiCachePath/$apiType?s=$sportsName&t=$type&i=$id"
            MClog.d("TeamSportsApi", "getMatches url: $url")
            return loadDataToJson(sportsName, url, "")
        }

        /**
         * Uses the same t/i scheme as getMatches but always hits the single get-matches-ranking
         * endpoint.
         */
        suspend fun getMatchesRanking(sportsName: String,
                                      disciplinesId: String,
                                      enddate: String,
                                      gameweek: String,
                                      gender: String,
                                      picsize: String,
                                      startdate: String,
                                      teamId: String,
                                      type: String,
                                      id: String): SportsApiResult {
            var url = "${getServerDomain()}$teamApiCachePath/get-matches-ranking?s=$sportsName&t=$type&i=$id"
            MClog.d("TeamSportsApi", "getMatchesRanking url: $url")
            return loadDataToJson(sportsName, url, "")
        }
    }
}
