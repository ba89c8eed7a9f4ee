/*
 * Room DAO over the VOD history table. A stream is keyed by protocol, server id, category id,
 * stream type and stream id, and each row adds season, episode and record time. Reads fetch one
 * stream's rows, one exact episode, the stream's newest row, or one summary row for each stream of
 * a type. Deletes clear by stream, category, type, server or the whole table. getLatestHistoryBy
 * compares record_time to the stream's maximum, so rows tied at that time all match and Room
 * returns just the first.
 */
package tv.solvinia.molprovider.module.db.vod.content

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Query
import tv.solvinia.molprovider.module.db.BaseDao

@Dao
abstract class VodHistoryDao : BaseDao<VodHistoryEntity> {

    /**
     * Every row of one stream, usually one for each season and episode watched, with no ORDER BY,
     * so the order is whatever SQLite returns.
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

    /**
     * The defaults of "" mean a caller that omits season or episode matches only rows stored with
     * empty strings, not rows for any season.
     */
    @Query(
        """
        SELECT * FROM ${VodHistoryEntity.TB_NAME}
        WHERE protocol = :protocol
        AND server_id = :serverId
        AND category_id = :categoryId
        AND stream_type = :streamType
        AND stream_id = :streamId
        AND season_id = :seasonId
        AND episode_id = :episodeId
        """
    )
    /**
     * Plain equality in the query, so rows whose season_id or episode_id is NULL never match.
     */
    abstract fun getHistoryBy(
        protocol: String,
        serverId: Int,
        categoryId: String,
        streamType: Int,
        streamId: String,
        seasonId: String = "",
        episodeId: String = "",
    ): VodHistoryEntity?


    @Query(
        """
        SELECT * FROM ${VodHistoryEntity.TB_NAME}
        WHERE protocol = :protocol
        AND server_id = :serverId
        AND category_id = :categoryId
        AND stream_type = :streamType
        AND stream_id = :streamId
        AND record_time = (SELECT MAX(record_time) FROM ${VodHistoryEntity.TB_NAME}
        WHERE protocol = :protocol
        AND server_id = :serverId
        AND category_id = :categoryId
        AND stream_type = :streamType
        AND stream_id = :streamId)
        """
    )
    /**
     * Newest row of the stream by record_time; null when the stream has no history.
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
        GROUP BY protocol, server_id, category_id, stream_type, stream_id
        ORDER BY MAX(record_time) DESC
        """
    )
    /**
     * The same grouping and ordering as getHistoriesPagingSource, but loaded as one full list.
     */
    abstract fun getHistories(streamType: Int): List<VodHistoryEntity>


    /**
     * No filter and no ordering, so a backup gets every row of every server and type.
     */
    @Query("SELECT * FROM ${VodHistoryEntity.TB_NAME}")
    abstract fun getHistories4Backup(): List<VodHistoryEntity>

    /**
     * Matches on server alone, across all protocols, categories and stream types.
     */
    @Query("SELECT * FROM ${VodHistoryEntity.TB_NAME} WHERE server_id = :serverId")
    abstract fun getHistoriesByServerId(serverId: Int): List<VodHistoryEntity>

    /**
     * One row a stream, the streams newest first, so paged lists show recent history at the top.
     */
    @Query(
        "SELECT * FROM ${VodHistoryEntity.TB_NAME} WHERE stream_type = :streamType" +
            " GROUP BY protocol, server_id, category_id, stream_type, stream_id ORDER BY MAX(record_time) DESC"
    )
    /**
     * A Room-generated PagingSource is invalidated when this table changes, so the pager reloads
     * after inserts or deletes.
     */
    abstract fun getHistoriesPagingSource(streamType: Int): PagingSource<Int, VodHistoryEntity>


    /**
     * Removes every season and episode row of one stream, not just one entry.
     */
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
     * Protocol and stream id are not part of the filter, so every stream in that category of that
     * server and type is cleared, whatever its protocol.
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

    /**
     * Clears the given type on every server at once.
     */
    @Query(
        """
        DELETE FROM ${VodHistoryEntity.TB_NAME}
        WHERE stream_type = :streamType
        """
    )
    abstract fun deleteByStreamType(streamType: Int)

    /**
     * Deletes every history row of one server.
     */
    @Query("DELETE FROM ${VodHistoryEntity.TB_NAME} WHERE server_id = :serverId")
    abstract fun delete(serverId: Int)

    /**
     * Empties the history table for all servers and types.
     */
    @Query("DELETE FROM ${VodHistoryEntity.TB_NAME}")
    abstract fun deleteAll()
}
