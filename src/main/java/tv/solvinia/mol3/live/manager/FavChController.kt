/*
 * Declares the favourite-group operations: creating, renaming and removing groups, setting a
 * channel's membership, reordering channels and groups, replacing a group's channels, checking
 * names and a default group, hiding, showing and removing channels tied to OTT servers or groups,
 * and change listeners with a last-update timestamp that callers can read and set.
 */
package tv.solvinia.mol3.live.manager

import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.group.FavGroup
import tv.solvinia.mol3.live.group.OttGroup

interface FavChController {
    fun addGroup(group: FavGroup)

    fun removeGroup(group: FavGroup)

    fun updateGroupName(group: FavGroup, name: String)

    fun setFav(group: FavGroup, channel: Channel, isFav: Boolean): Boolean

    /**
     * Hide, show and remove are keyed by a server id, by one group or by a list of groups.
     */
    fun hideChannels(serverId: Int)

    fun hideChannels(group: OttGroup)

    fun hideChannels(groups: ArrayList<OttGroup>)

    fun showChannels(serverId: Int, groups: List<OttGroup>)

    fun showChannels(group: OttGroup)

    fun showChannels(groups: ArrayList<OttGroup>)

    fun removeChannels(serverId: Int)

    fun updateFavChannelPosition(group: FavGroup, fromPosition: Int, toPosition: Int)

    fun updateGroupPosition(fromPosition: Int, toPosition: Int, streamType: StreamType)

    fun swapChannelPosition(group: FavGroup, fromPosition: Int, toPosition: Int)

    fun replaceFavChannels(group: FavGroup, channels: ArrayList<Channel>)

    fun registerListener(listener: FavListener)

    fun unregisterListener(listener: FavListener)

    var lastUpdatedTimeMs: Long

    fun checkDefaultGroup(favoritesName: String)

    fun isExistGroupName(groupName: String, streamType: StreamType): Boolean
}
