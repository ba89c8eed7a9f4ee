/*
 * Forwards per-match refresh results to TeamInfoFragment. A failure for any match shows the
 * fragment's load-fail view, and a success swaps that match's cell through replaceItem.
 */
package tv.solvinia.mol3.sports.league

import tv.solvinia.mol3.sports.TeamSportsMgr
import tv.solvinia.mol3.sports.league.match.MatchesMgr
import tv.solvinia.molprovider.module.server.api.ApiErr

class TeamInfoMatchesListener(private val fragment: TeamInfoFragment) :
    MatchesMgr.MatchesListener {
    override fun onMatchFail(matchId: String, error: ApiErr) {
        fragment.showLoadFailView()
    }

    override fun onMatchSuccess(
        matchId: String,
        matchData: TeamSportsMgr.MatchData,
    ) {
        fragment.replaceItem(
            matchId,
            matchData
        )
    }
}
