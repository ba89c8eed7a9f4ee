package tv.solvinia.molprovider.sports.team

/**
 * The number is the scoring position 1 to 9 for single fielding spots. Grouped or non-fielding
 * roles (IF, OF, UT, DH, UNKNOWN) use -1.
 */
internal enum class BaseballPlayerPositionType(val id: String, val title: String, private val number: Int) {
    UNKNOWN("Unknown","UK",-1),
    PITCHER("Pitcher","P",1),
    CATCHER("Catcher", "C",2),
    INFIELDER("Infielder", "IF",-1),
    OUTFIELDER("Outfielder", "OF",-1),
    UTILITY("Utility", "UT",-1),
    DESIGNATED_HITTER("Designated Hitter", "DH", -1),
    FIRST_BASE_MAN("First baseman", "1B",3),
    SECOND_BASE_MAN("Second baseman", "2B",4),
    THIRD_BASE_MAN("Third baseman", "3B",5),
    SHORTS_STOP("Shortstop", "SS",6),
    LEFT_FIELDER("Left Fielder", "LF",7),
    CENTER_FIELDER("Center Fielder", "CF",8),
    RIGHT_FIELDER("Right Fielder", "RF",9)
}
