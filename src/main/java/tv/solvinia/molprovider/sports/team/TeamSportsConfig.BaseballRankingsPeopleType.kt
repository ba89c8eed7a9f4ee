package tv.solvinia.molprovider.sports.team

/**
 * Batting average and ERA use custom aggregation because ratios cannot be added across games.
 * Every other category is summed.
 */
internal enum class BaseballRankingsPeopleType(
        override val type: String,
        private val typeName: String,
        private val aggr: String,
        private val cat: String
): RankingsType  {
    BATTING_AVERAGE("batting_average","AVG","custom","people"),
    HOME_RUN("home_runs","HR","sum","people"),
    RUNS("runs","R","sum","people"),
    RUNS_BATTLED_IN("runs_batted_in","RBI","sum","people"),
    HITS("hits","H","sum","people"),
    DOUBLES("doubles","2B","sum","people"),
    TRIPLES("triples","3B","sum","people"),
    WALKS("walks","BB","sum","people"),
    STOLEN_BASES("stolen_bases","SB","sum","people"),
    WINNING_PITCHER("winning_pitcher","W","sum","people"),
    EARNED_RUN_AVERAGE("earned_run_average","ERA","custom","people"),
    SAVE("saves","SV","sum","people"),
    INNINGS_PITCHED("innings_pitched","IP","sum","people")
}
