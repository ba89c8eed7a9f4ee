package tv.solvinia.molprovider.sports.team

/**
 * Player ranking categories for American football. Only type is visible through RankingsType,
 * while typeName, aggr and cat stay private to each entry.
 */
internal enum class AMFootballRankingsPeopleType(
        override val type: String,
        private val typeName: String,
        private val aggr: String,
        private val cat: String
): RankingsType {
    PASSING_YARDS("passing_yards","Passing Yards", "sum", "people"),
    PASSING_ATTEMPTS("passing_attempts","Passing Attempts","sum","people"),
    COMPLETE_PASSES("passing_completions","Passing Completions","sum","people"),
    /**
     * Passing percentage has an empty aggr, unlike the summed entries around it.
     */
    PASSING_PERCENTAGE("passing_percentage","Passing Percentage","","people"),
    PASSING_TOUCHDOWNS("passing_touchdowns","Passing Touchdowns","sum","people"),
    PASSING_RATING("passing_rating","Passing rating","sum","people"),
    RECEPTIONS("receptions","Receptions","sum","people"),
    RECEIVING_YARDS("receiving_yards","Receiving Yards","sum","people"),
    RECEIVING_TOUCHDOWNS("receiving_touchdowns","Receiving Touchdowns","sum","people"),
    RUSHING_YARDS("rushing_yards","Rushing Yards","sum","people"),
    RUSHING_TOUCHDOWNS("rushing_touchdowns","Rushing Touchdowns","sum","people"),
    INTERCEPTIONS("interceptions","Interceptions Thrown","sum","people"),
    TACKLES("tackles","Tackles","sum","people")
}
