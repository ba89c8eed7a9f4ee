package tv.solvinia.molprovider.sports.team

internal enum class FootballRankingsTeamType(
        override val type: String,
        private val typeName: String,
        private val aggr: String,
        private val cat: String
): RankingsType {
    GOALS("goals","Goals","sum", "team"),
    ASSISTS("assists","Assists","sum", "team"),
    /**
     * Possession is averaged rather than summed. Clean sheets below again has an empty aggr.
     */
    POSSESSION_AVG("possession_avg","Possession","avg", "team"),
    CLEAN_SHEETS("clean_sheets", "Clean sheet", "", "team"),
    SAVES("saves","Saves","sum", "team"),
    FOULS("fouls","Fouls","sum", "team"),
    FOULED("fouled","Fouled","sum", "team"),
}
