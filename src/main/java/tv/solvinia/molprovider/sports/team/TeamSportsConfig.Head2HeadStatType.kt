package tv.solvinia.molprovider.sports.team

/**
 * Head-to-head splits for home, away and neutral, plus the total.
 */
internal enum class Head2HeadStatType(val typeName: String) {
    UNKNOWN("unknown"),
    HOME("home"),
    AWAY("away"),
    NEUTRAL("neutral"),
    TOTAL("total")
}
