package tv.solvinia.molprovider.sports.team

import tv.solvinia.molprovider.sports.SportsModel.HeadInfo

/**
 * headInfo is private, so only head2head is readable from outside.
 */
data class GetHead2Head(
    private val headInfo: HeadInfo,

    val head2head: TeamSportsModel.Head2Head
)
