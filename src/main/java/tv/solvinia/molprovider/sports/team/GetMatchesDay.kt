package tv.solvinia.molprovider.sports.team

import tv.solvinia.molprovider.sports.SportsModel.HeadInfo

/**
 * headInfo is private, so only competitions is readable from outside.
 */
data class GetMatchesDay(
    private val headInfo: HeadInfo,

    val competitions: List<TeamSportsModel.MatchesDayCompetition>
)
