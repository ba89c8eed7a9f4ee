package tv.solvinia.molprovider.sports.team

/**
 * Only GROUP is defined besides UNKNOWN.
 */
internal enum class TableListType(val typeName: String) {
    UNKNOWN("unknown"),

    GROUP("group")
}
