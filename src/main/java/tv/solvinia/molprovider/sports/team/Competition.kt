package tv.solvinia.molprovider.sports.team

import tv.solvinia.molprovider.sports.SportsDefaultCache

/**
 * competitionId, name and flag go straight to League; this class keeps only the fields declared
 * here.
 */
class Competition(
    competitionId: String, //ID of the competition
    name: String, //Competition name
    private val gender: String, //Gender of the competition
    private val type: String, //Type of the competition
    private val format: String, //Format of the competition
    val areaId: String, //ID of the Area where this Competition is taking place
    private val areaName: String, //Name of the Area where this Competition is taking place
    val season: List<TeamSportsModel.Season>, //List of seasons
    flag: Boolean = false, //True if this competition is one of the user's flagged competitions
    position: Int //Competition's position on the list competition
) : SportsDefaultCache.League(competitionId, name, flag) {
    val position: Int

    init {
        this.position = position
    }


    // Logo of the first season that has one, or an empty string
    val logo: String
        get() {
            var logo = ""
            if (!season.isEmpty()) {
                // Stops at the first non-empty logo, so season order decides the result; no
                // seasons or no logos yields "".
                for (item in season) {
                    if (!item.logo.isEmpty()) {
                        logo = item.logo
                        break
                    }
                }
            }
            return logo
        }
}
