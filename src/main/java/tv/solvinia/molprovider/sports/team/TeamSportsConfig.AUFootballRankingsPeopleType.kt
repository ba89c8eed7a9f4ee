package tv.solvinia.molprovider.sports.team

/**
 * Australian football player categories. Labels are short codes except Clearances, which has no
 * team counterpart.
 */
internal enum class AUFootballRankingsPeopleType(
        override val type: String,
        private val typeName: String,
        private val aggr: String,
        private val cat: String
): RankingsType {
    GOALS("goals","G", "sum", "people"),
    BEHINDS("behinds","B", "sum", "people"),
    KICKS("kicks","K", "sum", "people"),
    DISPOSALS("disposals","D", "sum", "people"),
    HIT_OUTS("hitouts","HO", "sum", "people"),
    MARKS("marks","M", "sum", "people"),
    TACKLES("tackles","T", "sum", "people"),
    CLEARANCES("clearances","Clearances", "sum", "people"),
    HANDBALLS("handballs","H", "sum", "people")
}
