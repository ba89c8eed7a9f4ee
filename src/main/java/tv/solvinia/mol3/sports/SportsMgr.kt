/*
 * Defines the per-sport manager the view model works through. Its setters choose the sports type,
 * season and event. The rest covers broadcaster and search-word lists, sport and league lookups,
 * and attaching an alarm to an event.
 */
package tv.solvinia.mol3.sports

import tv.solvinia.molprovider.sports.SportsDefaultCache
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.fav.SportsAlarmEntity

interface SportsMgr {
    fun setSportsEvent(sportsEvent: SportsViewModel.SportsEvent)
    val broadCasters: ArrayList<SportsViewModel.BroadCaster>
    val advancedSearchWords: ArrayList<String>
    val eventTimeMs: Long
    fun setSportsType(sportsType: SportsType)
    fun setSeasonId(seasonId: String)
    fun getSports(sportsId: String): SportsDefaultCache.BaseSports
    /**
     * Returns null when no league matches; loadFavDbItems logs and skips such favourites.
     */
    fun getLeague(leagueId: String, sportsType: SportsType): SportsDefaultCache.League?
    fun getLeaguesInSports(sportsId: String): List<SportsDefaultCache.League>?
    fun setAlarmToEvent(alarm: SportsAlarmEntity)
}
