package tv.solvinia.molprovider.sports.team

data class MatchTeamStats(
    val type: String,
    val teamA: String,
    val teamB: String
) {
    /**
     * Replaces the generated form. For type "corners", teamA "5" and teamB "3" it gives "type:
     * corners, teamA: 5, teamB: 3".
     */
    override fun toString(): String {
        return "type: $type, teamA: $teamA, teamB: $teamB"
    }
}
