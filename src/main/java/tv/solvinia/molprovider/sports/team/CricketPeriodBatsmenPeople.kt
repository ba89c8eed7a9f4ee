package tv.solvinia.molprovider.sports.team

/**
 * The first ten parameters pass to CricketPeriodPeople in the same order, so keep both lists
 * aligned. All batting statistics, including counts and True/False flags, are strings that callers
 * must parse.
 */
class CricketPeriodBatsmenPeople(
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
    private val battingOrder: String, //Batting order number
    private val ballsFaced: String, //Number of balls faced by this batsmen
    private val bowledBy: String, //Bowled by
    private val caughtBy: String, //Caught by
    private val dismissal: String, //Dismissal
    private val foursScored: String, //Number of fours scored
    private val howOut: String, //Dismissal reason for this batsmen
    private val minutes: String, //Minutes batted
    private val nonStrike: String, //True/False
    private val onStrike: String, //True/False
    private val runsScored: String, //Runs scored by batsmen
    private val sixesScored: String, //Sixes scored by batsmen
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
