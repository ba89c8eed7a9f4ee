package tv.solvinia.molprovider.sports.team

/**
 * Football standings column labels. The typeName is the label text.
 */
internal enum class FootballTablesHeaderType(val typeName: String) {
    MP("MP"),
    W("W"),
    D("D"),
    L("L"),
    GF("GF"),
    GA("GA"),
    GD("GD"),
    Points("PTS")
}
