/*
 * Callbacks for a matches-day request that deliver GetMatchesDay or an ApiErr. Each also carries
 * needDetail, lastUpdated, isPlaying, competitionId and date, so a receiver can tell which call is
 * being answered.
 */
package tv.solvinia.molprovider.sports.team.listener

import java.util.Date
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.sports.team.TeamSportsModel.GetMatchesDay

interface TeamSportsMatchesDayListener {

    fun onSuccess(
        needDetail: Boolean,
        lastUpdated: String,
        isPlaying: Boolean,
        competitionId: String,
        date: Date,
        matchesDay: GetMatchesDay
    )

    fun onFail(
        error: ApiErr,
        needDetail: Boolean,
        lastUpdated: String,
        isPlaying: Boolean,
        competitionId: String,
        date: Date
    )
}
