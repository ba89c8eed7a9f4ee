/*
 * Room entity for one EPG channel of a playlist server: the owning server id, a display name, an
 * EPG channel id and an icon source, stored in the playlist_channels table.
 */
package tv.solvinia.molprovider.module.db.epg.playlist

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * server_id is not in the key, so the same display name and channel id pair coming from two
 * servers maps to one row.
 */
@Entity(tableName = PlaylistEpgChannelEntity.TB_NAME, primaryKeys = ["display_name", "epg_channel_id"])
data class PlaylistEpgChannelEntity(
    @ColumnInfo(name = "server_id") val serverId: Int,
    @ColumnInfo(name = "display_name") val displayName: String,
    @ColumnInfo(name = "epg_channel_id") val epgChannelId: String,
    @ColumnInfo(name = "icon_src") val iconSrc: String
) {
    companion object {
        /**
         * The DAO query strings build on this name, so changing it also changes the table they
         * read and write.
         */
        const val TB_NAME = "playlist_channels"
    } 

    override fun toString() = "PlaylistEpgChannelEntity[serverId:$serverId, displayName:$displayName, epgChannelId:$epgChannelId, iconSrc:$iconSrc"
}
