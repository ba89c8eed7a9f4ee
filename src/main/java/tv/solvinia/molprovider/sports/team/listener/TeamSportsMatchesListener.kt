/*
 * Callbacks for single-match results, keyed by matchId and competitionId, and for round rankings,
 * keyed by roundId. Every method defaults to a no-op, so implementers override only the callbacks
 * they need.
 */
package tv.solvinia.molprovider.sports.team.listener

import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.sports.team.TeamSportsModel.GetMatchesMatch
import tv.solvinia.molprovider.sports.team.TeamSportsModel.GetMatchesRanking

interface TeamSportsMatchesListener {

    fun onMatchSuccess(matchId: String, competitionId: String, matches: GetMatchesMatch) = Unit

    fun onMatchFail(matchId: String, competitionId: String, error: ApiErr) = Unit

    fun onRankingSuccess(roundId: String, rankings: GetMatchesRanking) = Unit

    fun onRankingFail(roundId: String, error: ApiErr) = Unit
}
