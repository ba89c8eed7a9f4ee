package tv.solvinia.molprovider.sports.team

/**
 * Has no entries, so basketball has no team ranking category.
 */
internal enum class BasketballRankingsTeamType(
        override val type: String
): RankingsType {
    ;
}
