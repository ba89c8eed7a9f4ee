package tv.solvinia.molprovider.sports.team

/**
 * Has no entries, so ice hockey has no team ranking category.
 */
internal enum class IceHockeyRankingsTeamType(
        override val type: String
): RankingsType {
    ;
}
