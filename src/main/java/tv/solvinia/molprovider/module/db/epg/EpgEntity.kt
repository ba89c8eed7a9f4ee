/*
 * Room entity for one row of table "epg", whose primary key is epg_key. Start and end times are
 * stored as epoch milliseconds, next to a separate start_date_time text column. The two helper
 * methods convert between "yyyy-MM-dd HH:mm:ss" strings and milliseconds in UTC. dateTimeMs is
 * marked @Ignore, so it is never stored.
 */
package tv.solvinia.molprovider.module.db.epg

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * The composite index serves queries that filter on a leading run of server_id, stream_id and
 * epg_channel_id; start_time_ms comes last so matching rows can be range-scanned or ordered by
 * time.
 */
@Entity(tableName = EpgEntity.TB_NAME,
    primaryKeys = ["epg_key"],
    indices = [Index(value = ["server_id", "stream_id", "epg_channel_id", "start_time_ms"], name = "epg_index")])
data class EpgEntity (
    @ColumnInfo(name = "epg_key") val epgKey: String,
    @ColumnInfo(name = "server_id") val serverId: Int,
    @ColumnInfo(name = "stream_id") val streamId: Long,
    @ColumnInfo(name = "epg_server_id") val epgServerId: String,
    @ColumnInfo(name = "epg_channel_id") val epgChannelId: String,
    @ColumnInfo(name = "epg_name") val epgName: String,
    @ColumnInfo(name = "epg_desc") var epgDesc: String,
    @ColumnInfo(name = "start_time_ms") var startTimeMs: Long,
    @ColumnInfo(name = "end_time_ms") var endTimeMs: Long,
    @ColumnInfo(name = "is_catchup") var isCatchup: Int,
    @ColumnInfo(name = "start_date_time") var startDateTime: String,
    @ColumnInfo(name = "provider_type") val providerType: Int,

    @Ignore val dateTimeMs: Long? = null,
) {

    companion object {
        const val TB_NAME = "epg"
        const val TYPE_ALL = 0
        const val TYPE_SHORT = 1
        const val TYPE_SIMPLE = 2
        const val TYPE_PLAYLIST = 3
        const val TYPE_INVALID = 1000
    }

    /**
     * Shows the computed UTC start and end next to the raw milliseconds, and the stored
     * startDateTime for comparison; epgKey, epgDesc and the two EPG ids are left out.
     */
    override fun toString(): String {
        // This local shadows the startDateTime property, so the stored field is read through
        // this.startDateTime.
        val startDateTime = convertDateTime(startTimeMs)
        val endDateTime = convertDateTime(endTimeMs)

        return "EpgEntity[serverId:$serverId, streamId:$streamId, epgName:$epgName, startTimeMs:$startTimeMs($startDateTime), endTimeMs:$endTimeMs($endDateTime), isCatchup:$isCatchup, startDateTime:${this.startDateTime}, providerType:$providerType"
    }

    /**
     * Parses in UTC, so "1970-01-01 00:00:10" gives 10000. Returns 0 if the text does not parse or
     * the parser yields null.
     */
    fun convertTimeMs(date: String): Long {
        try {
            // Each call builds its own formatter, so no SimpleDateFormat state is shared between
            // calls or threads.
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            format.timeZone = TimeZone.getTimeZone("UTC")
            return format.parse(date)?.time ?: 0L
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return 0
    }

    /**
     * Formats the Long, passed as a Number, in UTC, so 0 gives "1970-01-01 00:00:00". An exception
     * leaves the initial empty string as the result.
     */
    fun convertDateTime(timeMs: Long):String {
        var dateTime = ""
        try {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            format.timeZone = TimeZone.getTimeZone("UTC")
            dateTime = format.format(timeMs)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return dateTime
    }
}
