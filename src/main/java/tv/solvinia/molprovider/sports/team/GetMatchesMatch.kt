package tv.solvinia.molprovider.sports.team

import tv.solvinia.molprovider.sports.SportsModel.HeadInfo

/**
 * headInfo is private, so only season is readable from outside.
 */
data class GetMatchesMatch(
    private val headInfo: HeadInfo,

    val season: TeamSportsModel.MatchesMatchSeason
)
