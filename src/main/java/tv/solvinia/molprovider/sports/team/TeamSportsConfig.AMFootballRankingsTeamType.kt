package tv.solvinia.molprovider.sports.team

/**
 * Team version of the player categories. It uses the same type keys, sets cat to "team", and
 * declares the entries in a different order.
 */
internal enum class AMFootballRankingsTeamType(
        override val type: String,
        private val typeName: String,
        private val aggr: String,
        private val cat: String
): RankingsType {
    PASSING_ATTEMPTS("passing_attempts","Passing Attempts","sum", "team"),
    PASSING_YARDS("passing_yards","Passing Yards","sum", "team"),
    COMPLETE_PASSES("passing_completions","Passing Completions","sum", "team"),
    PASSING_TOUCHDOWNS("passing_touchdowns","Passing Touchdowns","sum", "team"),
    /**
     * The aggr is empty here too, as in the player list.
     */
    PASSING_PERCENTAGE("passing_percentage","Passing Percentage","", "team"),
    RECEIVING_YARDS("receiving_yards","Receiving Yards","sum", "team"),
    RECEIVING_TOUCHDOWNS("receiving_touchdowns","Receiving Touchdowns","sum", "team"),
    RUSHING_YARDS("rushing_yards","Rushing Yards","sum", "team"),
    RUSHING_TOUCHDOWNS("rushing_touchdowns","Rushing Touchdowns","sum", "team")
}
