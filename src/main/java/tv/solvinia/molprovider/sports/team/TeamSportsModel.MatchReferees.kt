package tv.solvinia.molprovider.sports.team

/**
 * All properties are private, but the generated equals, hashCode and toString still use all nine
 * values.
 */
data class MatchReferees(
    private val role: String,
    private val peopleId: String,
    private val firstName: String,
    private val lastName: String,
    private val shortName: String,
    private val commonName: String,
    private val nationalityAreaId: String,
    private val nationalityAreaCode: String,
    private val nationalityAreaName: String,
)
