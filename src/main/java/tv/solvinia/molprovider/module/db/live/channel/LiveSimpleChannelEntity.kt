/*
 * A partial projection of a channel row that carries only its identity fields (key, server, type
 * and stream id).
 */
package tv.solvinia.molprovider.module.db.live.channel

import androidx.room.ColumnInfo

data class LiveSimpleChannelEntity(
    @ColumnInfo(name = LiveChannelEntity.PK_COLUMN)
    val key: String,
    @ColumnInfo(name = LiveChannelEntity.ServerId)
    val serverId: Int,
    @ColumnInfo(name = LiveChannelEntity.ChannelType)
    var channelType: Int,
    @ColumnInfo(name = LiveChannelEntity.StreamId)
    val streamId: Long,
    ) {
    companion object {
        /**
         * These literal names must match the ColumnInfo names above, or Room cannot map the
         * selected columns.
         */
        const val QUERY_COLUMN = "channel_key, server_id, channel_type, stream_id"
    }
}
