/*
 * A group named Watchlist with a fixed TV uid; it equals only other WatchlistGroup instances and
 * asks for favourite filtering.
 */
package tv.solvinia.mol3.live

import tv.solvinia.mol3.live.group.Group

class WatchlistGroup : Group(Group.Uid(0xFFE0, 0, StreamType.TV), "Watchlist") {
    companion object {
        const val TAG = "WatchlistGroup"
    }

    override fun needHandleFavFilter() = true

    fun isWatchlist() = true

    override fun equalsClass(obj: Any?): Boolean {
        return obj is WatchlistGroup
    }

    override fun getTag(): String {
        return TAG
    }
}
