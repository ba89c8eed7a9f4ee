package tv.solvinia.molprovider.sports.team

data class MatchesDayCompetition(
    private var competitionId: String,
    private var name: String,
    private var areaId: String,
    private var areaName: String,
    private var gender: String,
    private var type: String,
    private var format: String,
    private var lastUpdated: String,
    private var seasons: MutableList<MatchesDaySeason>
) {
    /**
     * Seasons are required at construction; there are no defaults.
     */
    fun getCompetitionId(): String {
        return competitionId
    }

    /**
     * Returns the live list, so changes by callers alter this competition and its equality.
     */
    fun getSeasons(): MutableList<MatchesDaySeason> {
        return seasons
    }

    override fun toString(): String {
        val strBuilder = StringBuffer().apply {
            append("[competitionId: $competitionId, name: $name, areaId:$areaId, areaName:$areaName, gender:$gender, type:$type, format:$format]")
        }
        // Each season is printed on its own line, indexed from 0. lastUpdated is not printed.
        seasons.forEachIndexed { idx, season ->
            strBuilder.append("\n[season($idx) - $season]")
        }
        return strBuilder.toString()
    }
}
