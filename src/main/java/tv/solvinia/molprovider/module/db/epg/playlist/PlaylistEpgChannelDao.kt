/*
 * Room queries for the playlist EPG channel table: a full listing, single-row lookups by display
 * name or by EPG channel id, and deletes for one server or for every row. The class extends
 * BaseDao typed to PlaylistEpgChannelEntity.
 */
package tv.solvinia.molprovider.module.db.epg.playlist

import androidx.room.Dao
import androidx.room.Query
import tv.solvinia.molprovider.module.db.BaseDao

@Dao
abstract class PlaylistEpgChannelDao : BaseDao<PlaylistEpgChannelEntity> {
    @Query(value = "SELECT * FROM ${PlaylistEpgChannelEntity.TB_NAME}")
    abstract fun getChannels(): List<PlaylistEpgChannelEntity>

    /**
     * The key is the pair (display_name, epg_channel_id), so several rows can share a display
     * name. LIMIT 1 then returns just one of them, with no order given, and null when none match.
     */
    @Query(value = "SELECT * FROM ${PlaylistEpgChannelEntity.TB_NAME} WHERE display_name = :displayName LIMIT 1")
    abstract fun getChannelWithDisplayName(displayName: String): PlaylistEpgChannelEntity?

    @Query(value = "SELECT * FROM ${PlaylistEpgChannelEntity.TB_NAME} WHERE epg_channel_id = :epgChannelId LIMIT 1")
    abstract fun getChannelWithEpgChannelId(epgChannelId: String): PlaylistEpgChannelEntity?

    @Query(value = "DELETE FROM ${PlaylistEpgChannelEntity.TB_NAME} WHERE server_id = :serverId")
    abstract fun delete(serverId: Int): Int
    /**
     * Removes every row regardless of server_id and returns how many rows were deleted.
     */
    @Query(value = "DELETE FROM ${PlaylistEpgChannelEntity.TB_NAME}")
    abstract fun deleteAll(): Int
}
