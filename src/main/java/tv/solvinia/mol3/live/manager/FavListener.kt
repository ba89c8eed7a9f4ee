/*
 * Declares a single no-argument callback that implementers receive when notified of a change.
 */
package tv.solvinia.mol3.live.manager

interface FavListener {
    fun onFavChanged()
}
