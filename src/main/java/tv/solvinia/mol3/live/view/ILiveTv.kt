package tv.solvinia.mol3.live.view

/**
 * Declares no members, so it only tags implementers such as LiveClassicListFragmentTv.
 */
interface ILiveTv {

}
