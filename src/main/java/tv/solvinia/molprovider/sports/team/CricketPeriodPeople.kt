package tv.solvinia.molprovider.sports.team

/**
 * Every field is private and the class declares no accessors, so neither subclasses nor callers
 * can read them back.
 */
open class CricketPeriodPeople(
    private val peopleId: String, //Unique ID of the member of a team
    private val membershipId: String, //Unique Identifier which is consistent for a member of a team
    private val firstName: String, //First name of the person
    private val lastName: String, //Last name of the person
    private val shortName: String, //Short name of the person
    private val commonName: String, //Common name of the person
    private val nationality: String, //Nationality of the person
    private val position: String, //Position of the person
    private val teamId: String, //Team identifier
    private val teamName: String, //Team name
)
