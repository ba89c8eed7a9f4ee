/*
 * Wraps one programme guide event on one channel as a schedule entry, so watchlist items can be
 * treated like other schedule items. Start, end and event name come from the Epg, and the channel
 * name and flags come from the nested ChannelData. The constructor also passes the logo and flags
 * up to ScheduleItem. Identity rests on the Epg alone: equality and the hash compare only the Epg,
 * and that hash is the row id the storage code uses.
 */
package tv.solvinia.mol3.alarm.watchlist

import tv.solvinia.mol3.alarm.schedule.ScheduleItem
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.epg.Epg

/**
 * groupName is not kept in a field of this class; it goes to ScheduleItem, and toString and the
 * dialog read it back from there.
 */
open class Watchlist(serverName: String, groupName: String, channelData: ChannelData, epg: Epg) : ScheduleItem(groupName, channelData.logoUrl, channelData.isCatchUp, channelData.isFav, channelData.isLock) {
    private val epg: Epg

    val channelData: ChannelData
        get() = field

    val serverName: String
        get() = field

    /**
     * Public view of the private epg, used by the storage and dialog code to reach catchupId,
     * description, the original times and the channel uid, which the overridden members do not
     * expose.
     */
    val epg_: Epg
        get() = epg

    override val startTimeMs: Long
        get() = epg.startTimeMs

    override val endTimeMs: Long
        get() = epg.endTimeMs

    override val channelName: String?
        get() = channelData.name

    override val eventName: String?
        get() = epg.name

    override fun getEpg(): Epg? {
        return epg
    }

    override fun toString(): String {
        return "Watchlist[server name:" + serverName + ", group name:" + groupName + ", " + channelData + ", " + epg + "]"
    }

    /**
     * Kept in step with equals, since both use only the Epg. Two entries for the same event on
     * different servers or groups therefore count as equal and get the same stored id.
     */
    override fun hashCode(): Int {
        return epg.hashCode()
    }

    override fun equals(obj: Any?): Boolean {
        return obj is Watchlist && this.epg == obj.epg
    }

    fun isPlaying(timeMs: Long): Boolean {
        return epg.isPlaying(timeMs)
    }

    /**
     * Value holder for the channel side of an entry; equals compares all six fields.
     */
    class ChannelData(uid: Channel.Uid, name: String, logoUrl: String?, isCatchUp: Boolean, isFav: Boolean, isLock: Boolean) {
        val isLock: Boolean
            get() = field

        val isFav: Boolean
            get() = field

        val isCatchUp: Boolean
            get() = field

        val logoUrl: String?
            get() = field

        val name: String
            get() = field

        val uid: Channel.Uid
            get() = field

        override fun equals(obj: Any?): Boolean {
            if (this === obj) {
                return true
            }
            if (obj !is ChannelData) {
                return false
            }
            if (this.uid != obj.uid) {
                return false
            }
            if (this.name != obj.name) {
                return false
            }
            if (this.logoUrl != obj.logoUrl) {
                return false
            }
            if (this.isCatchUp != obj.isCatchUp) {
                return false
            }
            if (this.isFav != obj.isFav) {
                return false
            }
            return this.isLock == obj.isLock
        }

        /**
         * Standard multiply-by-31 chain over the six fields, in the same order equals checks them.
         * A null logoUrl adds 0 and each flag adds 1 when true, so holders that are equal always
         * hash alike.
         */
        override fun hashCode(): Int {
            var hash = ((this.uid.hashCode() * 31) + this.name.hashCode()) * 31
            var hashToCatchUp = ((hash + (if (this.logoUrl == null) 0 else this.logoUrl.hashCode())) * 31) + (if (this.isCatchUp) 1 else 0)
            var hashToFav = ((hashToCatchUp * 31) + (if (this.isFav) 1 else 0)) * 31
            return hashToFav + (if (this.isLock) 1 else 0)
        }

        override fun toString(): String {
            val builder = StringBuilder()
            builder.append("ChannelData(uid=")
            builder.append(this.uid)
            builder.append(", name=")
            builder.append(this.name)
            builder.append(", logoUrl=")
            builder.append(this.logoUrl)
            builder.append(", isCatchUp=")
            builder.append(this.isCatchUp)
            builder.append(", isFav=")
            builder.append(this.isFav)
            builder.append(", isLock=")
            builder.append(this.isLock)
            builder.append(")")
            return builder.toString()
        }

        init {
            this.uid = uid
            this.name = name
            this.logoUrl = logoUrl
            this.isCatchUp = isCatchUp
            this.isFav = isFav
            this.isLock = isLock
        }
    }

    init {
        this.serverName = serverName
        this.channelData = channelData
        this.epg = epg
    }

    companion object
}
