/*
 * Models a live channel identified by a Uid. It holds read-only identity, numbering and capability
 * flags, plus two mutable options: lock state and favorite-group membership. Changing either
 * option pushes the new state to every registered ChOptionListener, so a listener must register
 * before the changes it needs to see. Identity, equality and hashing all come from the Uid, which
 * converts to and from an underscore-joined string and a Parcel. The companion factories choose
 * between a plain Uid and TnChannel.UidTn, either by tuner ids or by how many parts the string
 * has.
 */
package tv.solvinia.mol3.live.channel

import android.os.Parcel
import android.os.Parcelable
import java.util.concurrent.CopyOnWriteArrayList
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.group.Group
import tv.solvinia.mol3.live.server.ServerType

abstract class Channel constructor(
    val uid: Uid,
    name: String?,
    val numberMajor: Int,
    val numberMinor: Int,
    locked: Boolean,
) {
    /**
     * Copy-on-write, so a listener may register or unregister while a notification loop runs
     * without disturbing that loop.
     */
    private val chOptionListeners = CopyOnWriteArrayList<ChOptionListener>()
    /**
     * Ids of the favorite groups that hold this channel; the channel counts as favorite while the
     * list has at least one id.
     */
    private val favGroupIdList = ArrayList<Int>()

    /**
     * A null name becomes NAME_UNKNOWN, so name is never null.
     */
    val name: String = name ?: NAME_UNKNOWN
    val serverId: Int
        get() = uid.serverId
    val groupId: Int
        get() = uid.groupId
    val id: Long
        get() = uid.channelId
    val streamType: StreamType
        get() = uid.streamType
    val isTv: Boolean
        get() = uid.streamType.isTv
    val netId: Int
        get() = uid.netId
    val tpId: Int
        get() = uid.tpId
    val tsId: Int
        get() = uid.tsId

    /**
     * The setter notifies listeners on every assignment, even when the value does not change.
     */
    var isLocked = locked
        set(value) {
            field = value
            chOptionListeners.forEach { it.onLockChanged(value) }
        }

    open val logoUrl = ""
    open val isTuner = false
    open val isAdult = false
    open val isCatchup = false
    open val isLockAvailable = true
    open val isFavAvailable = true
    /**
     * Shows only numberMajor; numberMinor is not part of it.
     */
    open val displayNumber
        get() = numberMajor.toString()
    val groupUid: Group.Uid
        get() = uid.groupUid

    /* methods */
    fun setFavorite(favorite: Boolean, groupId: Int) {
        if (favorite) {
            // Adding the same group twice throws IllegalStateException, while removing an absent
            // id below does nothing.
            check(groupId !in favGroupIdList) { "$this already contains favGroupId:$groupId" }
            favGroupIdList += groupId
        } else {
            favGroupIdList -= groupId
        }

        // Listeners get the overall favorite flag, not the group id, and are called even when the
        // list did not change.
        chOptionListeners.forEach { it.onFavChanged(favGroupIdList.isNotEmpty()) }
    }

    fun isFav(): Boolean {
        return favGroupIdList.isNotEmpty()
    }

    fun containsFavGroup(groupId: Int): Boolean {
        return favGroupIdList.contains(groupId)
    }


    fun isOtt(): Boolean {
        return serverType.isOtt()
    }

    fun registerChOptionListener(listener: ChOptionListener) {
        // The check relies on the listener's equals, so an equal listener is not added twice.
        if (!chOptionListeners.contains(listener)) {
            chOptionListeners += listener
        }
    }

    fun unregisterChOptionListener(listener: ChOptionListener) {
        chOptionListeners -= listener
    }

    /* from Object */
    override fun equals(other: Any?): Boolean {
        // Uid equality also compares runtime classes, so a plain Uid and a TnChannel.UidTn with
        // the same four fields are not equal.
        return other is Channel && this.uid == other.uid
    }

    override fun hashCode(): Int {
        return uid.hashCode()
    }

    override fun toString(): String {
        return "$tag[name:$name, uid:$uid]"
    }

    open fun toFullString(): String {
        return "${uid.toFullString()}, name:$name, numberMajor:$numberMajor, numberMinor:$numberMinor, isLocked:$isLocked, favGroupIdList:$favGroupIdList"
    }

    open class Uid constructor(
        val serverId: Int,
        val groupId: Int,
        val channelId: Long,
        val streamType: StreamType,
    ) : Parcelable {
        val groupUid: Group.Uid
            get() = Group.Uid(serverId, groupId, streamType)
        open val netId: Int
            get() = -1
        open val tpId: Int
            get() = -1
        open val tsId: Int
            get() = -1

        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readLong(),
            StreamType.from(parcel.readInt()),
        )

        /**
         * Parses the four underscore-separated parts in order; a non-numeric part throws
         * NumberFormatException and fewer than four parts throws IndexOutOfBoundsException.
         */
        constructor(stringUid: String) : this(
            stringUid.split(DELIMITER)[0].toInt(),
            stringUid.split(DELIMITER)[1].toInt(),
            stringUid.split(DELIMITER)[2].toLong(),
            StreamType.from(stringUid.split(DELIMITER)[3].toInt()),
        )

        /**
         * Compares fields only, without the class check that equals(Any?) adds.
         */
        fun equals(uid: Uid): Boolean {
            return this.serverId == uid.serverId &&
                    this.groupId == uid.groupId &&
                    this.channelId == uid.channelId &&
                    this.streamType == uid.streamType
        }

        override fun equals(other: Any?): Boolean {
            return other is Uid && this::class == other::class && equals(other)
        }

        override fun hashCode(): Int {
            // Hashes the underscore string, for example "3_7_42_1" for serverId 3, groupId 7,
            // channelId 42 and a stream type whose value is 1.
            return this.toString().hashCode()
        }

        open fun toFullString(): String {
            return "Channel.Uid[serverId:$serverId, groupId:$groupId, channelId:$channelId, streamType:$streamType]"
        }

        override fun toString(): String {
            return "$serverId${DELIMITER}$groupId${DELIMITER}$channelId${DELIMITER}${streamType.value}"
        }

        /* from Parcelable */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The write order must match the Parcel constructor's read order: serverId, groupId,
            // channelId, then the stream type's int value.
            parcel.writeInt(serverId)
            parcel.writeInt(groupId)
            parcel.writeLong(channelId)
            parcel.writeInt(streamType.value)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Uid> {
            const val DELIMITER = "_"

            override fun createFromParcel(parcel: Parcel): Uid {
                return Uid(parcel)
            }

            override fun newArray(size: Int): Array<Uid?> {
                return arrayOfNulls(size)
            }
        }
    }

    interface ChOptionListener {
        fun onLockChanged(locked: Boolean)
        fun onFavChanged(favorite: Boolean)
    }

    abstract val serverType: ServerType
    abstract val tag: String

    companion object {
        const val NAME_UNKNOWN = "unknown"

        // external factory
        @JvmStatic
        fun from(
            serverId: Int,
            groupId: Int,
            channelId: Long,
            streamType: StreamType,
            netId: Int,
            tpId: Int,
            tsId: Int,
        ): Uid {
            // Ids accepted by isTunerIds give a TnChannel.UidTn; otherwise the three ids are
            // dropped and a plain Uid is built.
            return if (TnChannel.UidTn.isTunerIds(netId, tpId, tsId)) {
                TnChannel.UidTn(serverId, groupId, channelId, streamType, netId, tpId, tsId)
            } else {
                Uid(serverId, groupId, channelId, streamType)
            }
        }

        // 7 parts: tuner uid, 4 parts: plain uid
        @JvmStatic
        fun from(stringUid: String): Uid {
            // Only the part count decides: "3_7_42_1" has four parts and becomes a plain Uid, and
            // any count other than 4 or 7 throws.
            return when (stringUid.split("_").size) {
                7 -> TnChannel.UidTn(stringUid)
                4 -> Uid(stringUid)
                else -> throw Exception("Channel.from - invalid stringUid - $stringUid")
            }
        }
    }
}
