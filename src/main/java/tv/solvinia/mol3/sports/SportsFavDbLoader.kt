/*
 * Marks stored favourite leagues and teams as favourites in the in-memory sports caches and fills
 * the view model's favourite lists from them. Each league is looked up through the sports manager
 * for its type, and each team through the cache's team map. Entries with no cached match are
 * logged and skipped. After both lists are processed, the model's load listener, if set, is
 * notified.
 */
package tv.solvinia.mol3.sports

import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.isNotNullEmptyBlank
import tv.solvinia.molprovider.sports.SportsCustomMgr
import tv.solvinia.molprovider.sports.SportsDefaultCache
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.fav.SportsTeamCompetitionsFavEntity
import tv.solvinia.molprovider.sports.fav.TeamSportsTeamFavEntity
import tv.solvinia.molprovider.sports.team.TeamSportsDefaultCache

internal fun loadFavDbItems(
    leagueDaoItems: List<SportsTeamCompetitionsFavEntity>,
    teamDaoItems: List<TeamSportsTeamFavEntity>,
    model: SportsViewModel,
    cache: SportsDefaultCache
) {
    leagueDaoItems.forEach { league ->
        val sportsType = SportsType.getType(league.sportsType)
        val leagueCache = model.getSportsMgr(sportsType).getLeague(league.competitionsId, sportsType)
        if (leagueCache != null) {
            // The flag is set on the cached object itself, so other readers of that cache see it
            // as a favourite.
            leagueCache.isFav = true
            model.favLeagues.add(model.getLeagueItem(leagueCache, sportsType))
        } else {
            Clog.e("SportsViewModel", "loadFavDb error - has not competition, competitionId: ${league.competitionsId}")
        }
    }

    teamDaoItems.forEach { team ->
        val sportsType = SportsType.getType(team.sportsType)
        // The map lookup yields null for an unknown team id, which sends the entry to the error
        // branch instead of throwing.
        val teamCache = cache.teamSports.getSports(sportsType).teamMap[team.teamId] as TeamSportsDefaultCache.CacheTeamInfo?

        when {
            teamCache != null -> {
                teamCache.isFav = true
                // The display name is shortName when it is non-blank and teamName otherwise, and
                // the item is built already marked as a favourite.
                model.favTeams.add(SportsViewModel.TeamItem(
                    teamCache.teamId,
                    if (teamCache.shortName.isNotNullEmptyBlank()) teamCache.shortName else teamCache.teamName,
                    sportsType,
                    teamCache.teamName,
                    teamCache.tlaName,
                    SportsCustomMgr.getTeamLogo(sportsType, teamCache.teamId),
                    true
                ))
            }
            else -> {
                Clog.e("SportsViewModel", "loadFavDb error - has not team, teamId: ${team.teamId}")
            }
        }
    }

    // This runs even when the lists were empty or every entry was skipped, so the listener fires
    // on every call.
    model.dataLoadListener?.onLoaded()
}
