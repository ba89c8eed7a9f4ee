package tv.solvinia.molprovider.sports.team

/**
 * Cricket player categories, all summed. The typeName holds the short label.
 */
internal enum class CricketRankingsPeopleType(
        override val type: String,
        private val typeName: String,
        private val aggr: String,
        private val cat: String
): RankingsType {
    HIGH_SCORES("high_scores","HS","sum","people"),
    MOST_FOURS("most_fours","4S","sum","people"),
    MOST_RUNS("most_runs","Runs","sum","people"),
    MOST_SIXES("most_sixes","6S","sum","people"),
    Wickets("wickets","WKT","sum","people")
}
