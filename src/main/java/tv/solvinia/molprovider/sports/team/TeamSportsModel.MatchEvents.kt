package tv.solvinia.molprovider.sports.team

/**
 * Every field defaults to "", so a missing value reads as an empty string rather than null.
 * Numeric values such as minute and shirtNumber are kept as text, so comparing them as strings
 * puts "10" before "9".
 */
data class MatchEvents(
        val eventId: String = "",
        val type: String = "",

        // player
        val peopleId: String = "",
        val membershipId: String = "",
        val firstName: String = "",
        val lastName: String = "",
        val shortName: String = "",
        val commonName: String = "",
        val nationality: String = "",
        val teamId: String = "",
        val teamName: String = "",
        val position: String = "",
        val shirtNumber: String = "",
        val role: String = "",
        val nationality_area_id: String = "",
        val pitch_position_horiz: String = "",
        val pitch_position_vert: String = "",
        val pitching_position: String = "",
        val battingPosition: String = "",
        val battingPositionSub: String = "",
        val matchPosition1: String = "",
        val matchPosition2: String = "",

        // Events
        val eventExtraYards: String = "",
        val eventExtraScoringType: String = "",
        val eventExtraScoringPassFrom: String = "",
        val period: String = "",
        val minute: String = "",
        val second: String = "",
        val minuteExtra: String = "",
        val goalType: String = "",
        val bookingReason: String = ""
)
