package tv.solvinia.molprovider.sports.team

data class MatchesDayMatchExtraText(
    private var result: String = "",
    private var attendance: String = "",
    private var toss: String = ""
) {
    /**
     * Only result has a getter. Attendance and toss show only through toString and equality.
     */
    fun getResult() = result
}
