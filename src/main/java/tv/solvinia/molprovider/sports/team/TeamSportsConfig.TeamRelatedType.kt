package tv.solvinia.molprovider.sports.team

/**
 * Related-team kinds, each with a lowercase typeName.
 */
internal enum class TeamRelatedType(val typeName: String) {
    UNKNOWN("unknown"),
    RESERVE("reserve"),
    YOUTH("youth")
}
