/*
 * A TV custom group named "Watchlist". Every instance uses the same GROUP_ID, so all instances
 * share one group id. It implements EditableChannelList by forwarding additions and removals to
 * the base class's internal helpers, and it asks for favourite-filter handling.
 */
package tv.solvinia.mol3.live.group

import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.channel.Channel

class WatchlistGroup : CustomGroup(GROUP_ID, StreamType.TV, "Watchlist"), EditableChannelList {
    override fun equalsClass(other: Any?): Boolean {
        return other is WatchlistGroup
    }

    /**
     * Exposes the base class's internal add as the public editable-list operation; the remove
     * below does the same.
     */
    override fun addChannel(channel: Channel) {
        addChannelInternal(channel)
    }

    override fun removeChannel(channel: Channel) {
        removeChannelInternal(channel)
    }

    override fun getTag(): String {
        return TAG
    }

    override fun needHandleFavFilter(): Boolean {
        return true
    }

    companion object {
        const val TAG = "WatchlistGroup"
        const val GROUP_ID: Int = 65535
    }
}
