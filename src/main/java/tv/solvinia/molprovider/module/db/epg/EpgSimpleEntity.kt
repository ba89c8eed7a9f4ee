/*
 * Read-only Room projection over the epg table columns, filled by a SELECT that lists
 * QUERY_COLUMNS. It is not an @Entity, so it declares no table or key.
 */
package tv.solvinia.molprovider.module.db.epg

import androidx.room.ColumnInfo

/**
 * Subset of the EpgEntity columns, without the description.
 */
data class EpgSimpleEntity (
    @ColumnInfo(name = "epg_key") val epgKey: String,
    @ColumnInfo(name = "server_id") val serverId: Int,
    @ColumnInfo(name = "stream_id") val streamId: Long,
    @ColumnInfo(name = "epg_server_id") val epgServerId: String,
    @ColumnInfo(name = "epg_channel_id") val epgChannelId: String,

    @ColumnInfo(name = "epg_name") val epgName: String,
    @ColumnInfo(name = "start_time_ms") var startTimeMs: Long,
    @ColumnInfo(name = "end_time_ms") var endTimeMs: Long,

    @ColumnInfo(name = "is_catchup") var isCatchup: Int,
    @ColumnInfo(name = "start_date_time") var startDateTime: String,
    @ColumnInfo(name = "provider_type") val providerType: Int,
) {

    /**
     * Lists the eleven column names in the same order as the constructor properties. A query using
     * this string returns exactly the columns each field maps to, and leaves out epg_desc.
     */
    companion object {
        const val QUERY_COLUMNS = "epg_key, server_id, stream_id, epg_server_id, " +
                "epg_channel_id, epg_name, start_time_ms, end_time_ms, " +
                "is_catchup, start_date_time, provider_type"
    }

    /**
     * Prints the raw stored values with no date conversion.
     */
    override fun toString(): String {

        return "EpgSimpleEntity[serverId:$serverId, streamId:$streamId, epgName:$epgName, startTimeMs:$startTimeMs, endTimeMs:$endTimeMs, isCatchup:$isCatchup, startDateTime:$startDateTime, providerType:$providerType"
    }
}
