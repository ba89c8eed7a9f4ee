package tv.solvinia.molprovider.sports.team

/**
 * Period always gets empty strings after type; cricket state lives in overs, runsScored and
 * wickets instead.
 */
class CricketPeriod(
    type: String,
    val overs: String, //Number of overs in period
    val runsScored: String, //Total runs scored in this period
    val wickets: String, //Number or wickets lost in this period
    val battingTeam: String, //Home or Away
    private val bowlingTeam: String, //Home or Away
    private val declared: String, // True/False
    private val forfeited: String, // True/False
    private val overnightRuns: String, //Number of runs scored overnight
    private val overnightWickets: String, //Number of wickets lost overnight
    val extras: CricketPeriodExtras?, //Extras of this period
    private val batsmenList: List<CricketPeriodBatsmenPeople>, //List of batsmen statistics
    private val bowlersList: List<CricketPeriodBowlersPeople>, //List of bowler statistics
) : TeamSportsModel.Period(type, "", "") {
    /**
     * Lists scalar fields only; extras, batsmenList and bowlersList are left out of the output.
     */
    override fun toString(): String {
        return "[type : $type" +
                ", overs : $overs" +
                ", runsScored : $runsScored" +
                ", wickets : $wickets" +
                ", battingTeam : $battingTeam" +
                ", bowlingTeam : $bowlingTeam" +
                ", declared : $declared" +
                ", forfeited : $forfeited" +
                ", overnightRuns : $overnightRuns" +
                ",overnightWickets : $overnightWickets" +
                "]"
    }
}
