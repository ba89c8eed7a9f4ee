package tv.solvinia.molprovider.sports.team

/**
 * Only CLUB is defined besides UNKNOWN.
 */
internal enum class TeamType(val typeName: String) {
    UNKNOWN("unknown"),

    CLUB("club")
}
