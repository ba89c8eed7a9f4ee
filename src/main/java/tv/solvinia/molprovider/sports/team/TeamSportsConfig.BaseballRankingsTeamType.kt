package tv.solvinia.molprovider.sports.team

/**
 * Has no entries, so baseball has no team ranking category.
 */
internal enum class BaseballRankingsTeamType(
        override val type: String
): RankingsType {
    ;
}
