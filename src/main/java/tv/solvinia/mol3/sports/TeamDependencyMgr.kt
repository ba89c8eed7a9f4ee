/*
 * Base for per-sport team helpers. Subclasses supply the sport type, and getGameTime returns a
 * playing match's live clock, otherwise an empty string.
 */
package tv.solvinia.mol3.sports

import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.team.TeamSportsModel

abstract class TeamDependencyMgr {
    abstract val sportsType: SportsType
    open fun getGameTime(match: TeamSportsModel.Match): String? {
        var gameTime = ""
        if (match.status.isPlaying) {
            gameTime = match.live?.clock ?: ""
        }
        return gameTime
    }
}
