package tv.solvinia.molprovider.sports.team

/**
 * Basketball player categories. The type is the key exposed through RankingsType, and typeName is
 * the short column label.
 */
internal enum class BasketballRankingsPeopleType(
        override val type: String,
        private val typeName: String,
        private val aggr: String,
        private val cat: String
): RankingsType {
    POINTS("points","PTS","sum","people"),
    THREE_POINTS_MADE("three_points_made","3PM","sum","people"),
    THREE_POINTS_PERCENTAGE("three_points_percentage","3P%","sum","people"),
    FIELD_GOAL_PERCENTAGE("field_goals_percentage", "FG%", "sum", "people"),
    FREE_THROW_PERCENTAGE("free_throws_percentage","FT%","sum","people"),
    ASSISTS("assists","A","sum","people"),
    REBOUNDS_TOTAL("rebounds_total","REB","sum","people"),
    STEALS("steals","STL","sum","people"),
    BLOCKS("blocks","BLK","sum","people"),
    TURNOVERS("turnovers","TOV","sum","people")
}
