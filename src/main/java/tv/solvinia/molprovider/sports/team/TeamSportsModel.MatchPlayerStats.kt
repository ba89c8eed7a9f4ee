package tv.solvinia.molprovider.sports.team

/**
 * Not a data class, so equality is by reference. Only peopleId, shortName and teamId can be read
 * from outside.
 */
open class MatchPlayerStats(
    val peopleId: String,
    private val membershipId: String,
    private val firstName: String,
    private val lastName: String,
    val shortName: String,
    private val commonName: String,
    private val nationality: String,
    private val position: String,
    val teamId: String,
    private val teamName: String,
)
