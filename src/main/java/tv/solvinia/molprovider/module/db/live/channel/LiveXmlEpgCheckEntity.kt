/*
 * A projection holding just the fields needed to check a channel's XMLTV guide id against its
 * server, stream and name.
 */
package tv.solvinia.molprovider.module.db.live.channel

import androidx.room.ColumnInfo

data class LiveXmlEpgCheckEntity(
    @ColumnInfo(name = LiveChannelEntity.ServerId)
    val serverId: Int,
    @ColumnInfo(name = LiveChannelEntity.StreamId)
    val streamId: Long,
    @ColumnInfo(name = LiveChannelEntity.Name)
    val name: String,
    @ColumnInfo(name = LiveChannelEntity.XmltvId)
    var xmltvId: String,
) {
    companion object {
        /**
         * It must list exactly the ColumnInfo names of this class for Room to fill every field.
         */
        const val QUERY_COLUMNS =
            "server_id, stream_id, name, xmltv_id"
    }
}
