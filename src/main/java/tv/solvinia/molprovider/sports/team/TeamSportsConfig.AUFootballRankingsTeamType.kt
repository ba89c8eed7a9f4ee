package tv.solvinia.molprovider.sports.team

/**
 * Same keys and codes as the player list, minus clearances, with cat set to "team".
 */
internal enum class AUFootballRankingsTeamType(
        override val type: String,
        private val typeName: String,
        private val aggr: String,
        private val cat: String
): RankingsType {
    GOALS("goals","G","sum","team"),
    BEHINDS("behinds","B","sum","team"),
    KICKS("kicks","K","sum","team"),
    DISPOSALS("disposals","D","sum","team"),
    HIT_OUTS("hitouts","HO","sum","team"),
    MARKS("marks","M","sum","team"),
    TACKLES("tackles","T","sum","team"),
    HANDBALLS("handballs","H","sum","team")
}
