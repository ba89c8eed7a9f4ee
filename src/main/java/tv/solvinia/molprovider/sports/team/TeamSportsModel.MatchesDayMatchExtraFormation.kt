package tv.solvinia.molprovider.sports.team

/**
 * Without getters, both team values show only through toString and equality.
 */
data class MatchesDayMatchExtraFormation(
    private var teamA: String = "",
    private var teamB: String = ""
)
