package tv.solvinia.molprovider.module.db.vod.content

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Query
import tv.solvinia.molprovider.module.db.BaseDao

@Dao
abstract class VodHistoryDao : BaseDao<VodHistoryEntity> {

    /**
     * Returns every history row of one stream across all its seasons and episodes.
     */
    @Query(
        """
        SELECT * FROM ${VodHistoryEntity.TB_NAME}
        WHERE protocol = :protocol
        AND server_id = :serverId
        AND category_id = :categoryId
        AND stream_type = :streamType
        AND stream_id = :streamId
        """
    )
    abstract fun getHistories(
        protocol: String,
        serverId: Int,
        categoryId: String,
        streamType: Int,
        streamId: String
    ): List<VodHistoryEntity>

    @Query(
        """
        SELECT * FROM ${VodHistoryEntity.TB_NAME}
        WHERE protocol = :protocol
        AND server_id = :serverId
        AND category_id = :categoryId
        AND stream_type = :streamType
        AND stream_id = :streamId
        AND season_key = :seasonKey
        AND episode_key = :episodeKey
        """
    )
    /**
     * Plain equality in the query, so rows whose season_key or episode_key is NULL never match.
     */
    abstract fun getHistoryBy(
        protocol: String,
        serverId: Int,
        categoryId: String,
        streamType: Int,
        streamId: String,
        seasonKey: String = "",
        episodeKey: String = "",
    ): VodHistoryEntity?


    @Query(
        """
        SELECT * FROM ${VodHistoryEntity.TB_NAME}
        WHERE protocol = :protocol
        AND server_id = :serverId
        AND category_id = :categoryId
        AND stream_type = :streamType
        AND stream_id = :streamId
        ORDER BY update_time_ms DESC limit 0,1
        """
    )
    /**
     * Newest row of the stream by update_time_ms; null when the stream has no history.
     */
    abstract fun getLatestHistoryBy(
        protocol: String,
        serverId: Int,
        categoryId: String,
        streamType: Int,
        streamId: String,
    ): VodHistoryEntity?


    @Query(
        """
        SELECT * FROM ${VodHistoryEntity.TB_NAME}
        WHERE stream_type = :streamType
        """
    )
    abstract fun getHistories(streamType: Int): List<VodHistoryEntity>


    /**
     * Reads the whole table unfiltered.
     */
    @Query("SELECT * FROM ${VodHistoryEntity.TB_NAME}")
    abstract fun getHistories4Backup(): List<VodHistoryEntity>

    @Query("SELECT * FROM ${VodHistoryEntity.TB_NAME} WHERE server_id = :serverId")
    abstract fun getHistoriesByServerId(serverId: Int): List<VodHistoryEntity>

    /**
     * Newest first, so paged lists show recent history at the top.
     */
    @Query("SELECT * FROM ${VodHistoryEntity.TB_NAME}  WHERE server_id = :serverId ORDER BY update_time_ms DESC")
    abstract fun getHistoriesPagingSource(serverId: Int): PagingSource<Int, VodHistoryEntity>


    @Query(
        """
        DELETE FROM ${VodHistoryEntity.TB_NAME}
        WHERE protocol = :protocol
        AND server_id = :serverId
        AND category_id = :categoryId
        AND stream_type = :streamType
        AND stream_id = :streamId
        """
    )
    abstract fun deleteBy(
        protocol: String,
        serverId: Int,
        categoryId: String,
        streamType: Int,
        streamId: String
    )

    /**
     * Protocol and stream_id are not checked, so matching rows under every protocol are removed.
     */
    @Query(
        """
        DELETE FROM ${VodHistoryEntity.TB_NAME}
        WHERE server_id = :serverId
        AND stream_type = :streamType
        AND category_id = :categoryId
        """
    )
    abstract fun deleteByCategory(
        serverId: Int,
        streamType: Int,
        categoryId: String
    )

    @Query(
        """
        DELETE FROM ${VodHistoryEntity.TB_NAME}
        WHERE stream_type = :streamType
        """
    )
    abstract fun deleteByStreamType(streamType: Int)

    /**
     * Deletes by the row's id column rather than by the stream key.
     */
    @Query("DELETE FROM ${VodHistoryEntity.TB_NAME} WHERE id = :id")
    abstract fun delete(id: Int)

    @Query("DELETE FROM ${VodHistoryEntity.TB_NAME}")
    abstract fun deleteAll()
}
