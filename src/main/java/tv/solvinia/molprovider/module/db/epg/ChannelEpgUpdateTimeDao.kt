/*
 * Room queries on channel_epg_update_time, where each row keeps one utc_time_ms for a server,
 * stream and group. Deletes and reads work on one server, on one exact key or on the whole table.
 * updateTimeMs changes only a row that already exists, so with no matching row it does nothing.
 * updateInitTimeMs sets the time of every row of a server to -1.
 */
package tv.solvinia.molprovider.module.db.epg

import androidx.room.Dao
import androidx.room.Query
import tv.solvinia.molprovider.module.db.BaseDao

@Dao
abstract class ChannelEpgUpdateTimeDao : BaseDao<ChannelEpgUpdateTimeEntity> {

    @Query("DELETE FROM ${ChannelEpgUpdateTimeEntity.TB_NAME} WHERE server_id=:serverId")
    abstract fun delete(serverId: Int)

    @Query("DELETE FROM ${ChannelEpgUpdateTimeEntity.TB_NAME} WHERE server_id=:serverId AND stream_id=:streamId AND group_id=:groupId")
    abstract fun delete(serverId: Int, streamId: Long, groupId: Int)

    @Query("DELETE FROM ${ChannelEpgUpdateTimeEntity.TB_NAME} ")
    abstract fun deleteAll()

    @Query("SELECT * FROM ${ChannelEpgUpdateTimeEntity.TB_NAME} WHERE server_id=:serverId")
    abstract fun getTimeList(serverId: Int): List<ChannelEpgUpdateTimeEntity>

    @Query("SELECT * FROM ${ChannelEpgUpdateTimeEntity.TB_NAME}")
    abstract fun getTimeList(): List<ChannelEpgUpdateTimeEntity>

    /**
     * Returns null when nothing matches; the three columns form the primary key, so at most one
     * row can match.
     */
    @Query("SELECT * FROM ${ChannelEpgUpdateTimeEntity.TB_NAME} WHERE server_id=:serverId AND stream_id=:streamId AND group_id=:groupId")
    abstract fun getTimeMs(serverId: Int, streamId: Long, groupId: Int): ChannelEpgUpdateTimeEntity?

    @Query("UPDATE ${ChannelEpgUpdateTimeEntity.TB_NAME} SET utc_time_ms=-1 WHERE server_id=:serverId")
    abstract fun updateInitTimeMs(serverId: Int)

    @Query("UPDATE ${ChannelEpgUpdateTimeEntity.TB_NAME} SET utc_time_ms=:utcTimeMs WHERE server_id=:serverId AND stream_id=:streamId AND group_id=:groupId")
    abstract fun updateTimeMs(serverId: Int, streamId: Long, groupId: Int, utcTimeMs: Long)
}
