/*
 * The radio version of LiveClassicListFragment, tagged only by the ILiveRadio marker.
 */
package tv.solvinia.mol3.live.view

class LiveClassicListFragmentRadio : LiveClassicListFragment(), ILiveRadio {
}
