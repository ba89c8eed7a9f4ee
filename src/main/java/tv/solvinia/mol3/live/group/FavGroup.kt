/*
 * Models a user-managed favourites group under the custom server id. It keeps two lists: the base
 * Group channel list, which is displayed and notifies listeners, and a separate list in the user's
 * own order. setChannels, clearChannels, addChannel and removeChannel update both lists together.
 * updateChannelPosition always reorders the user list and copies that order to the displayed list
 * only when asked. setSortedChannels replaces only the displayed list.
 */
package tv.solvinia.mol3.live.group

import java.util.Collections

import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.channel.Channel

class FavGroup(
    groupId: Int,
    streamType: StreamType,
    name: String,
    var position: Int,
) : CustomGroup(groupId, streamType, name), EditableChannelList {
    data class Template(val id: Int, val name: String, val position: Int, val streamType: StreamType)

    /**
     * The user's own order. It can differ from channels after setSortedChannels, or after a
     * reorder done with isUpdateChannels false.
     */
    private val userSortedChannel = ArrayList<Channel>()

    companion object {
        const val NO_GROUP_ID = -1
        private const val TAG = "FavGroup"
        private const val DEBUG = false
    }

    constructor(template: Template) : this(
        groupId = template.id,
        streamType = template.streamType,
        name = template.name,
        position = template.position
    )

    override fun setChannels(channels: ArrayList<Channel>) {
        super.setChannels(channels)
        userSortedChannel.clear()
        userSortedChannel.addAll(channels)
    }

    override fun clearChannels() {
        super.clearChannels()
        userSortedChannel.clear()
    }

    /**
     * Goes through addChannel, so channels loaded at start also enter the user order; the base
     * initChannel would fill only the displayed list.
     */
    override fun initChannel(channel: Channel) {
        addChannel(channel)
    }

    override fun addChannel(channel: Channel) {
        addChannelInternal(channel)
        userSortedChannel.add(channel)
    }

    override fun removeChannel(channel: Channel) {
        removeChannelInternal(channel)
        getUserSortedChannel().remove(channel)
    }

    fun getUserSortedChannel() = userSortedChannel
    /**
     * Replaces only the displayed list and notifies listeners; the user order is left untouched.
     */
    fun setSortedChannels(channels: ArrayList<Channel>) {
        super.setChannels(channels)
    }

    override fun getTag() = "FavGroup"

    override fun equalsClass(o: Any?): Boolean = o is FavGroup

    override fun toFullString(): String {
        return "FavGroup[${super.toFullString()}, position: $position]"
    }

    override fun needHandleFavFilter() = false

    override val isFav = true

    /**
     * from and to must be valid indices in every list that gets swapped, or Collections.swap
     * throws IndexOutOfBoundsException.
     */
    fun updateChannelPosition(
        from: Int,
        to: Int,
        isUpdateChannels: Boolean,
    ) {
        // The user-sorted order is always swapped; the displayed channels only on request
        Collections.swap(getUserSortedChannels(), from, to)

        if (isUpdateChannels) {
            Collections.swap(channels, from, to)
        }
    }

    fun updateChannelPosition(
        changedList: List<Channel>,
        isUpdateChannels: Boolean,
    ) {
        // Move every channel of the user-sorted list to its index in changedList
        changedList.forEach {
            // Example: user list [A,B,C] and changedList [C,A,B]. C moves from index 2 to 0,
            // giving [C,A,B], and A and B already match. A channel missing from the user list has
            // curIndex -1, so it is inserted at its target index.
            val curIndex = getUserSortedChannels().indexOf(it)
            val targetIndex = changedList.indexOf(it)
            if (curIndex != targetIndex) {
                getUserSortedChannels().apply {
                    remove(it)
                    add(targetIndex, it)
                }
            }
        }

        if (isUpdateChannels) {
            // super.setChannels clears the displayed list and copies the user order into it, so
            // the two lists stay separate objects.
            setSortedChannels(getUserSortedChannels())
        }
    }

    fun getUserSortedChannel(position: Int): Channel = userSortedChannel[position]

    fun getUserSortedChannels() = userSortedChannel
}
