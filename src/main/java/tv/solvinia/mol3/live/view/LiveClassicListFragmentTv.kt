/*
 * The TV version of LiveClassicListFragment, tagged only by the ILiveTv marker.
 */
package tv.solvinia.mol3.live.view

class LiveClassicListFragmentTv : LiveClassicListFragment(), ILiveTv {
}
