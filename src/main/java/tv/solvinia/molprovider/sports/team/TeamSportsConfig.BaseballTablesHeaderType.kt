package tv.solvinia.molprovider.sports.team

/**
 * Baseball standings column labels. The typeName is the label text.
 */
internal enum class BaseballTablesHeaderType (val typeName: String){
    GP("GP"),
    W("W"),
    L("L"),
    PCT("Pct"),
    GB("GB"),
    HOME("Home"),
    AWAY("Away"),
}
