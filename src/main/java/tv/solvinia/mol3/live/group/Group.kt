/*
 * Base class for channel groups, identified by a Uid of server id, group id and stream type. All
 * changes go through one private channel list, and each change notifies every registered
 * ChannelListListener. Subclasses supply equalsClass and getTag. Equality needs equalsClass to
 * accept the other object and the uids to match, and the hash comes from the uid. Channel lookups
 * scan the list in order by channel uid.
 */
package tv.solvinia.mol3.live.group

import java.util.concurrent.CopyOnWriteArrayList

import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.server.CustomServer

abstract class Group(
    val uid: Uid,
    name: String,
) {
    var name: String = name
    var isPinned: Boolean = false
    private val channelList = ArrayList<Channel>()
    /**
     * CopyOnWriteArrayList lets a listener register or unregister while a notification loop is
     * running, without a ConcurrentModificationException.
     */
    private val channelListListeners = CopyOnWriteArrayList<ChannelListListener>()

    val id get() = uid.groupId
    val streamType get() = uid.streamType
    val serverId get() = uid.serverId
    // Pinned groups are displayed under the custom group server id
    val displayServerId get() = if (isPinned) CustomServer.SERVER_ID else uid.serverId
    /**
     * Returns the live backing list, not a copy. FavGroup swaps items in it directly, and changes
     * made this way notify no listeners.
     */
    val channels get() = channelList

    companion object {
        private const val TAG = "Group"
    }

    class Uid(
        val serverId: Int,
        val groupId: Int,
        val streamType: StreamType
    ) {
        companion object {
            const val DELIMITER = "_"
        }

        /**
         * Parses the toString format; for example "5_12_1" gives serverId 5, groupId 12 and
         * StreamType.from(1). A part that is not a number throws NumberFormatException, and fewer
         * than three parts throws IndexOutOfBoundsException.
         */
        constructor(stringUid: String) : this(
            serverId = stringUid.split(DELIMITER)[0].toInt(),
            groupId = stringUid.split(DELIMITER)[1].toInt(),
            streamType = StreamType.from(stringUid.split(DELIMITER)[2].toInt())
        )

        override fun equals(other: Any?): Boolean {
            return other is Uid
                    && serverId == other.serverId
                    && streamType == other.streamType
                    && groupId == other.groupId
        }

        /**
         * Equal uids have the same three fields, so they produce the same string and hash.
         */
        override fun hashCode() = toFullString().hashCode()
        override fun toString() = "$serverId$DELIMITER$groupId$DELIMITER${streamType.value}"
        fun toFullString() = "Group.Uid[serverId:$serverId, groupId:$groupId, streamType:$streamType]"
    }

    abstract fun equalsClass(o: Any?): Boolean
    abstract fun getTag(): String

    open val isShown: Boolean = true
    open val isPortal: Boolean = false
    open val isOtt: Boolean = false
    open val isM3u: Boolean = false
    open val isTuner: Boolean = false
    open val isFav: Boolean = false

    abstract fun needHandleFavFilter(): Boolean

    open fun setChannels(channels: ArrayList<Channel>) {
        channelList.clear()
        channelList.addAll(channels)
        channelListListeners.forEach { it.onChanged() }
    }

    open fun clearChannels() {
        channelList.clear()
        channelListListeners.forEach { it.onChanged() }
    }

    open fun initChannel(channel: Channel) {
        addChannelInternal(channel)
    }

    protected fun addChannelInternal(channel: Channel) {
        channelList.add(channel)
        channelListListeners.forEach { it.onChanged() }
    }

    protected fun removeChannelInternal(channel: Channel) {
        channelList.remove(channel)
        channelListListeners.forEach { it.onChanged() }
    }

    /**
     * Throws IllegalArgumentException when the uid is absent; hasChannel or indexOf check without
     * throwing.
     */
    fun getChannel(uid: Channel.Uid): Channel {
        return getChannelInternal(uid) ?: throw IllegalArgumentException(
            "getChannel - invalid uid - ${uid.toFullString()}, group:$this, channelList: $channelList"
        )
    }

    fun hasChannel(uid: Channel.Uid): Boolean = (getChannelInternal(uid) != null)

    private fun getChannelInternal(uid: Channel.Uid): Channel? {
        for (channel in channelList) {
            if (channel.uid == uid) {
                return channel
            }
        }
        return null
    }

    /**
     * Returns -1 when no channel has this uid.
     */
    fun indexOf(uid: Channel.Uid): Int {
        for (i in channelList.indices) {
            if (channelList[i].uid == uid) {
                return i
            }
        }
        return -1
    }

    fun registerChannelListListener(l: ChannelListListener) {
        // Adding the same listener again is ignored, so each listener is notified once per change.
        if (!channelListListeners.contains(l)) {
            channelListListeners.add(l)
        }
    }

    fun unregisterChannelListListener(l: ChannelListListener) {
        channelListListeners.remove(l)
    }

    /**
     * The cast relies on equalsClass accepting only Group instances; otherwise it throws
     * ClassCastException.
     */
    override fun equals(other: Any?) = (equalsClass(other) && (other as Group).uid == uid)
    override fun hashCode() = uid.hashCode()
    override fun toString() = "${getTag()}[uid:$uid, name:$name, channel size:${channelList.size}]"
    open fun toFullString() =
        "$uid, name:$name, channel size:${channelList.size}, pinnedPosition:$isPinned"

    interface ChannelListListener {
        fun onChanged()
    }
}
