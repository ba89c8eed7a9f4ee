/*
 * Room entity for channel_epg_update_time: one row per server, stream and group, holding a number
 * and a utc_time_ms value.
 */
package tv.solvinia.molprovider.module.db.epg

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Storing the same server, stream and group again collides with the existing row, because together
 * they form the composite primary key.
 */
@Entity(
    tableName = ChannelEpgUpdateTimeEntity.TB_NAME,
    primaryKeys = [
        EpgDatabase.SERVER_ID,
        EpgDatabase.STREAM_ID,
        EpgDatabase.GROUP_ID
    ]
)
data class ChannelEpgUpdateTimeEntity(
    @ColumnInfo(name = EpgDatabase.NUMBER, index = true)
    val number: Int,
    @ColumnInfo(name = EpgDatabase.SERVER_ID, index = true)
    val serverId: Int,
    @ColumnInfo(name = EpgDatabase.STREAM_ID, index = true)
    val streamId: Long,
    @ColumnInfo(name = EpgDatabase.GROUP_ID, index = true)
    val groupId: Int,
    @ColumnInfo(name = "utc_time_ms")
    val utcTimeMs: Long,
) {
    companion object {
        const val TB_NAME = "channel_epg_update_time"
    }
}
