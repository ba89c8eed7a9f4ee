/*
 * Models one program-guide entry for a channel as a Parcelable, storing the original start and end
 * times plus an offset that is added to give the shown times. Progress, playing state, time-over
 * checks and range filtering all compare whole minutes, so seconds inside a minute never change
 * their result. Equality and hashing share the same fields: channel uid text, name, start time cut
 * to seconds, and exact end time. The companion supplies Parcel creation, the shared hash, the
 * playing check, debug time strings and list filtering.
 */
package tv.solvinia.mol3.live.epg

import android.os.Parcel
import android.os.Parcelable
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import tv.solvinia.mol3.live.channel.Channel

const val MIN_MS = 60 * 1000L
const val HOUR_MS = 60 * 60 * 1000L
const val DAY_MS = 24 * HOUR_MS
const val SEC_MS = 1000L

/**
 * Floors a time to its minute boundary, e.g. 125_000 gives 120_000; integer division truncates
 * toward zero for negative input.
 */
fun removeSec(timeMs: Long): Long {
    return (timeMs / MIN_MS) * MIN_MS
}

/**
 * Returns a count of whole minutes, not milliseconds, e.g. 125_000 gives 2.
 */
fun toMinMs(timeMs: Long): Long {
    return (timeMs / MIN_MS)
}

open class Epg(
    val channelUid: Channel.Uid,
    val catchupId: String,
    val name: String = "",
    val orgStartTimeMs: Long,
    val orgEndTimeMs: Long,
    val offsetMs: Long,
    val description : String = "",
    val isCatchup: Boolean
) : Parcelable {

    val startTimeMs: Long
        get() = orgStartTimeMs + offsetMs
    val endTimeMs: Long
        get() = orgEndTimeMs + offsetMs
    /**
     * Offset cancels out, so this equals endTimeMs minus startTimeMs.
     */
    val durationMs: Long
        get() = orgEndTimeMs - orgStartTimeMs

    /**
     * Minutes elapsed since start divided by duration in minutes, not clamped: start 10:00,
     * 60-minute duration, current 10:15 gives 15/60 = 0.25; before start it is negative, after end
     * above 1, and it is 0 when the duration is under one minute.
     */
    fun getProgress(currentMs: Long): Float {
        return if (toMinMs(durationMs) > 0L)
            ((toMinMs(currentMs) - toMinMs(startTimeMs)).toFloat() / toMinMs(
                durationMs
            ).toFloat())
        else
            0f
    }

    /**
     * Raw milliseconds since the shifted start; can be negative or exceed durationMs.
     */
    fun getPosition(currentMs: Long): Long {
        return if (durationMs <= 0)
            0L
        else
            currentMs - startTimeMs
    }

    fun isPlaying(currentMs: Long): Boolean {
        return isPlaying(startTimeMs, endTimeMs, currentMs)
    }

    /**
     * True from the first minute equal to the end minute onward.
     */
    fun isTimeOver(currentMs: Long): Boolean {
        return toMinMs(endTimeMs) <= toMinMs(currentMs)
    }

    /**
     * Uses the same fields as equals, so offset, catchupId, description and isCatchup never affect
     * equality; a copy made with a new description equals its source.
     */
    override fun hashCode(): Int {
        return hashCode(channelUid, name, orgStartTimeMs, orgEndTimeMs)
    }

    override fun equals(other: Any?): Boolean {
        return other is Epg && other.channelUid.toString() == channelUid.toString() &&
                other.name == name && other.orgStartTimeMs / SEC_MS == orgStartTimeMs / SEC_MS &&
                other.orgEndTimeMs == orgEndTimeMs
    }

    override fun toString(): String {
        val timeFormat =
            (SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).clone() as SimpleDateFormat).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
        return "Epg[channel uid:$channelUid, hashCode:${hashCode()}, " +
                "epgCatchupId:$catchupId, name:$name, startTime:${toDetailTimeString(orgStartTimeMs)}, " +
                "endTime:${toDetailTimeString(orgEndTimeMs)}, " +
                "offset minute:${offsetMs / MIN_MS}, " +
                "description:{${String.format("%.20s", description)}}" +
                ", isCatchup:${isCatchup}]"
    }

    /**
     * Copies every field from epg except the description, which is replaced.
     */
    constructor(epg: Epg, description: String) : this(
        channelUid = epg.channelUid,
        catchupId = epg.catchupId,
        name = epg.name,
        orgStartTimeMs = epg.orgStartTimeMs,
        orgEndTimeMs = epg.orgEndTimeMs,
        offsetMs = epg.offsetMs,
        description = description,
        isCatchup = epg.isCatchup
    )

    /**
     * Reads fields in exactly the order writeToParcel writes them; a null string read throws
     * through !!.
     */
    constructor(parcel: Parcel) : this(
        channelUid = parcel.readParcelable(Channel.Uid::class.java.classLoader)!!,
        catchupId = parcel.readString()!!,
        name = parcel.readString()!!,
        orgStartTimeMs = parcel.readLong(),
        orgEndTimeMs = parcel.readLong(),
        offsetMs = parcel.readLong(),
        description = parcel.readString()!!,
        isCatchup = parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(channelUid, flags)
        parcel.writeString(catchupId)
        parcel.writeString(name)
        parcel.writeLong(orgStartTimeMs)
        parcel.writeLong(orgEndTimeMs)
        parcel.writeLong(offsetMs)
        parcel.writeString(description)
        parcel.writeByte(if (isCatchup) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Epg> {
        override fun createFromParcel(parcel: Parcel): Epg {
            return Epg(parcel)
        }

        override fun newArray(size: Int): Array<Epg?> {
            return arrayOfNulls(size)
        }

        @JvmStatic
        fun hashCode(
            channelUid: Channel.Uid,
            name: String,
            startTimeMs: Long,
            endTimeMs: Long
        ): Int {
            // Start is divided to whole seconds, matching equals, so sub-second start differences
            // keep the same hash.
            return "${channelUid}_${name}_${startTimeMs / SEC_MS}_${endTimeMs}".hashCode()
        }

        @JvmStatic
        fun isPlaying(startTime: Long, endTime: Long, currentTime: Long): Boolean {
            val startMin = toMinMs(startTime)
            val endMin = toMinMs(endTime)
            val currentMin = toMinMs(currentTime)

            return startMin <= currentMin && currentMin < endMin
        }

        @JvmStatic
        fun toDetailTimeString(
            timeMs: Long,
            isViewMs: Boolean = true,
            isViewUtc: Boolean = true,
            isViewGmt: Boolean = true
        ): String {
            // Formats in the default time zone, while utcFormat is cloned and switched to UTC.
            val gmtFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val utcFormat = (gmtFormat.clone() as SimpleDateFormat).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
            return StringBuilder("(").apply {
                if (isViewMs) append("ms/")
                if (isViewUtc) append("utc/")
                if (isViewGmt) append("gmt")
                append(":")
                if (isViewMs) append("${timeMs}/")
                if (isViewUtc) append("${utcFormat.format(timeMs)}/")
                if (isViewGmt) append("${gmtFormat.format(timeMs)}")
                append(")")
            }.toString()
        }

        @JvmStatic
        @JvmOverloads
        fun filterItems(
            items: List<Epg>,
            startTimeMs: Long,
            endTimeMs: Long,
            isBeginRange: Boolean = false
        ): List<Epg> {
            val startMin = toMinMs(startTimeMs)
            val endMin = toMinMs(endTimeMs)

            return mutableListOf<Epg>().apply {
                items.forEach { epg ->
                    val epgStartMin = toMinMs(epg.startTimeMs)
                    val epgEndMin = toMinMs(epg.endTimeMs)
                    // && binds tighter than ||, so exactly one branch applies depending on
                    // isBeginRange.
                    val start = isBeginRange && epgStartMin >= startMin || !isBeginRange && epgEndMin > startMin

                    if (start && epgStartMin < endMin) {
                        add(epg)
                    }
                }
            }
        }
    }
}
