package tv.solvinia.molprovider.sports.team

data class MatchesDaySeason(
    private var seasonId: String,
    private var title: String,
    private var startDate: String,
    private var endDate: String,
    private var originalName: String,
    private var logo: String,
    private var lastUpdated: String,
    private val round: MutableList<MatchesDayRound>
) {
    fun getSeasonId(): String {
        return seasonId
    }

    fun getTitle(): String {
        return title
    }

    fun getOriginalName(): String {
        return originalName
    }

    /**
     * Returns the live list, so rounds added by callers belong to this season.
     */
    fun getRound(): MutableList<MatchesDayRound> {
        return round
    }

    override fun toString(): String {
        return StringBuffer().apply {
            append("[seasonId: $seasonId, title: $title, startDate:$startDate, endDate:$endDate, originalName:$originalName, logo:$logo")
            // Each round prints its own matches, so the output grows with the number of rounds and
            // matches.
            append("\n round - $round")
        }.toString()
    }
}
