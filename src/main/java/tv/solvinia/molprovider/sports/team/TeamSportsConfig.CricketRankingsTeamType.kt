package tv.solvinia.molprovider.sports.team

/**
 * Has no entries, so cricket has no team ranking category.
 */
internal enum class CricketRankingsTeamType(
        override val type: String
): RankingsType {
    ;
}
