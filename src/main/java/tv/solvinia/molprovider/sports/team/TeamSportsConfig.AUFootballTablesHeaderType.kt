package tv.solvinia.molprovider.sports.team

/**
 * Australian football standings column labels. The typeName is the label text.
 */
internal enum class AUFootballTablesHeaderType(val typeName: String) {
    MP("MP"),
    W("W"),
    L("L"),
    D("D"),
    PERCENTAGE("%"),
    POINTS("PTS"),
    POINTS_FOR("PF"),
    POINTS_AGAINST("PA")
}
