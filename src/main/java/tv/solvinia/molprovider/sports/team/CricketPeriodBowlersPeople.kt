package tv.solvinia.molprovider.sports.team

/**
 * The first ten parameters pass to CricketPeriodPeople in the same order, so keep both lists
 * aligned. All bowling statistics, including counts, rates and True/False flags, are strings that
 * callers must parse.
 */
class CricketPeriodBowlersPeople(
    peopleId: String, //Unique ID of the member of a team
    membershipId: String, //Unique Identifier which is consistent for a member of a team
    firstName: String, //First name of the person
    lastName: String, //Last name of the person
    shortName: String, //Short name of the person
    commonName: String, //Common name of the person
    nationality: String, //Nationality of the person
    position: String, //Position of the person
    teamId: String, //Team identifier
    teamName: String, //Team name
    private val bowlingOrder: String, //Bowling order
    private val ballsBowled: String, //Number of balls bowled
    private val dotBalls: String, //Number of dot balls
    private val economyRate: String, //Economy rate
    private val maidensBowled: String, //Number of maidens bowled
    private val noBalls: String, //Number of no balls
    private val nonStrike: String, //True/False
    private val onStrike: String, //True/False
    private val overBowled: String, //Number of overs bowled
    private val runsConceded: String, //Number of runs conceded
    private val wicketsTaken: String, //Number of wickets taken
    private val wides: String, //Number of wides
) : CricketPeriodPeople(
    peopleId,
    membershipId,
    firstName,
    lastName,
    shortName,
    commonName,
    nationality,
    position,
    teamId,
    teamName
)
