package tv.solvinia.molprovider.sports.team

/**
 * Every field has a default, so an empty round gets a new empty match list of its own.
 */
data class MatchesDayRound(
    private var roundId: String = "",
    private var name: String = "",
    private var startDate: String = "",
    private var startTime: String = "",
    private var startDateUtc: String = "",
    private var startTimeUtc: String = "",
    private var endDate: String = "",
    private var endTime: String = "",
    private var endDateUtc: String = "",
    private var endTimeUtc: String = "",
    private var type: String = "",
    private var lastUpdated: String = "",
    private var matches: MutableList<Match> = mutableListOf()
) {
    /**
     * Returns the live list, so callers can add or remove matches in place.
     */
    fun getMatches(): MutableList<Match> {
        return matches
    }

    /**
     * The UTC fields and lastUpdated are not printed. Matches follow, one per line.
     */
    override fun toString(): String {
        val strBuilder = StringBuffer().apply {
            append("[roundId: $roundId, name: $name, startDate:$startDate, startTime: $startTime, endDate: $endDate, endTime: $endTime, type:$type]")
        }
        matches.forEachIndexed { idx, match ->
            strBuilder.append("\nmatch($idx) - $match")
        }
        return strBuilder.toString()
    }

}
