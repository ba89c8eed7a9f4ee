package tv.solvinia.molprovider.sports.team

/**
 * Separates table rounds from cup rounds, with UNKNOWN as its own value.
 */
internal enum class RoundType(val roundName: String) {
    UNKNOWN("unknown"),
    TABLE("table"),
    CUP("cup")
}
