package tv.solvinia.molprovider.sports.team

/**
 * Save percentage below uses custom aggregation, as it is a ratio. All other categories are
 * summed.
 */
internal enum class IceHockeyRankingsPeopleType(
        override val type: String,
        private val typeName: String,
        private val aggr: String,
        private val cat: String
): RankingsType {
    GOALS("goals", "G", "sum", "people"),
    ASSISTS("assists", "A", "sum", "people"),
    POINTS("points", "PTS", "sum", "people"),
    PLUS_MINUS("plus_minus", "+/-", "sum", "people"),
    PENALTY_MINUTES("penalty_minutes", "PIM", "sum", "people"),
    WINS("wins", "W", "sum", "people"),
    SAVES_PERCENTAGE("saves_percentage", "SV%", "custom", "people")
}
