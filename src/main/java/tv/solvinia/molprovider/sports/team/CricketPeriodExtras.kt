package tv.solvinia.molprovider.sports.team

/**
 * Counts are strings; totalExtra is stored as given, not summed here.
 */
data class CricketPeriodExtras(
    val legByes: String, //Number of leg byes
    val wides: String, //Number of wides
    val totalExtra: String, //Sum of all extras
    val noBalls: String, //Number of no-balls
    private val penalties: String, //Penalty runs
    val byes: String, //Number of byes
)
