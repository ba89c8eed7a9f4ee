/*
 * Callback told which watchlist entry the edit dialog has just removed.
 */
package tv.solvinia.mol3.alarm.watchlist

fun interface OnWatchlistListener {
    fun onWatchlistDeleted(watchlist: Watchlist)
}
