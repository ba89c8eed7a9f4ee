package tv.solvinia.molprovider.sports.team

internal enum class FootballRankingsPeopleType(
        override val type: String,
        private val typeName: String,
        private val aggr: String,
        private val cat: String
): RankingsType {
    GOALS("goals","Goals","sum","people"),
    ASSISTS("assists","Assists","sum","people"),
    GOAL_INVOLVEMENTS("goal_involvements", "Goal Involvements", "sum", "people"),
    FOULS("fouls","Fouls","sum","people"),
    FOULED("fouled","Fouled","sum","people"),
    /**
     * Clean sheets has an empty aggr, unlike the other summed categories.
     */
    CLEAN_SHEETS("clean_sheets","Clean sheet","","people"),
    SAVES("saves","Saves","sum","people")
}
