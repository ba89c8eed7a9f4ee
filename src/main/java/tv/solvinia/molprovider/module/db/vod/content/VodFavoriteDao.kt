package tv.solvinia.molprovider.module.db.vod.content

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Query
import tv.solvinia.molprovider.module.db.BaseDao
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteEntity.Companion.TB_NAME as TB_FAVORITES

@Dao
abstract class VodFavoriteDao : BaseDao<VodFavoriteEntity> {

    @Query("SELECT * FROM $TB_FAVORITES WHERE stream_type=:streamType ORDER BY record_time DESC")
    abstract fun getFavoritesPagingSource(streamType: Int): PagingSource<Int, VodFavoriteEntity>

    /**
     * Matches the whole key, so only the favorite saved under that category is returned.
     */
    @Query(
        "SELECT * FROM $TB_FAVORITES WHERE protocol=:protocol AND server_id=:serverId" +
            " AND category_id=:categoryId AND stream_type=:streamType AND stream_id=:streamId"
    )
    abstract fun getFavoriteBy(protocol: String, serverId: Int, categoryId: String, streamType: Int, streamId: String): VodFavoriteEntity?

    @Query("SELECT * FROM $TB_FAVORITES WHERE stream_type=:streamType ORDER BY record_time DESC")
    abstract fun getFavorites(streamType: Int): List<VodFavoriteEntity>

    /**
     * Spans every server and stream type, for backup.
     */
    @Query("SELECT * FROM $TB_FAVORITES")
    abstract fun getFavorites4Backup(): List<VodFavoriteEntity>

    @Query("SELECT * FROM $TB_FAVORITES WHERE server_id=:serverId ORDER BY record_time DESC")
    abstract fun getFavoritesByServerId(serverId: Int): List<VodFavoriteEntity>

    @Query("DELETE FROM $TB_FAVORITES")
    abstract fun deleteAll()

    /**
     * Removes every favorite of one server.
     */
    @Query("DELETE FROM $TB_FAVORITES WHERE server_id=:serverId")
    abstract fun delete(serverId: Int)

    /**
     * Removes every favorite of one category on a server, whatever its protocol or stream id.
     */
    @Query("DELETE FROM $TB_FAVORITES WHERE server_id=:serverId  AND stream_type=:streamType AND category_id=:categoryId")
    abstract fun deleteByCategory(serverId: Int, streamType: Int, categoryId: String)

    /**
     * Stores the series' season and episode counts with the time they were read.
     */
    @Query(
        "UPDATE $TB_FAVORITES SET season_count=:seasonCount, episode_count=:episodeCount, series_last_update_time=:lastUpdateTimeMs" +
            " WHERE protocol=:protocol AND server_id=:serverId AND category_id=:categoryId AND stream_type=:streamType AND stream_id=:streamId"
    )
    abstract fun updateSeriesInfo(
        protocol: String, serverId: Int, categoryId: String, streamType: Int, streamId: String,
        seasonCount: Int, episodeCount: Int, lastUpdateTimeMs: Long
    )
}
