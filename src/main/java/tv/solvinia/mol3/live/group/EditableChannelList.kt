/*
 * Contract for groups whose channel list can be changed one channel at a time, as FavGroup does.
 */
package tv.solvinia.mol3.live.group

import tv.solvinia.mol3.live.channel.Channel

interface EditableChannelList {
    fun addChannel(channel: Channel)
    fun removeChannel(channel: Channel)
}
