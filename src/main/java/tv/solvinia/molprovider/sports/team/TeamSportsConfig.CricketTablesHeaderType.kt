package tv.solvinia.molprovider.sports.team

/**
 * Cricket standings column labels. The typeName is the label text.
 */
internal enum class CricketTablesHeaderType (val typeName: String){
    MP("MP"),
    W("W"),
    L("L"),
    T("T"),
    NO_RESULT("NR"),
    NRR("NRR"),
    POINTS("PTS"),
}
