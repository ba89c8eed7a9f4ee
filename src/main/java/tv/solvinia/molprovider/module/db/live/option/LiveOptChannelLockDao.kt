/*
 * Room DAO for channel_opt_lock, built like the hidden-channel DAO: rows hold identity columns
 * only, and list queries slice by serverId and channelType. getLock finds a row by six columns, or
 * by serverId, channelType and streamId alone.
 */
package tv.solvinia.molprovider.module.db.live.option

import androidx.room.Dao
import androidx.room.Query
import tv.solvinia.molprovider.module.db.BaseDao

@Dao
abstract class LiveOptChannelLockDao : BaseDao<LiveOptChannelLockEntity> {

    @Query("SELECT * FROM ${LiveOptChannelLockEntity.TB_NAME}")
    abstract fun getLocks(): List<LiveOptChannelLockEntity>

    /**
     * Reads as serverId<>0 AND channelType=0, and gives an empty list when no such rows exist.
     */
    @Query("SELECT * FROM ${LiveOptChannelLockEntity.TB_NAME} WHERE NOT serverId=0 AND channelType=0")
    abstract fun getOttLocks(): List<LiveOptChannelLockEntity>

    @Query("SELECT * FROM ${LiveOptChannelLockEntity.TB_NAME} WHERE serverId=0 AND channelType>0")
    abstract fun getTunerLocks(): List<LiveOptChannelLockEntity>

    @Query("SELECT * FROM ${LiveOptChannelLockEntity.TB_NAME} WHERE serverId=:serverId")
    abstract fun getLocks(serverId: Int): List<LiveOptChannelLockEntity>

    @Query("SELECT * FROM ${LiveOptChannelLockEntity.TB_NAME} WHERE serverId=:serverId AND channelType=:channelType")
    abstract fun getLocks(serverId: Int, channelType: Int): List<LiveOptChannelLockEntity>

    /**
     * Null when no row matches all six columns. Unlike the three-column overload that follows,
     * groupId, tunerNetId and tunerTpId must match too.
     */
    @Query("SELECT * FROM ${LiveOptChannelLockEntity.TB_NAME} WHERE serverId=:serverId AND channelType=:channelType AND streamId=:streamId AND groupId=:groupId AND tunerNetId=:tunerNetId AND tunerTpId=:tunerTpId")
    abstract fun getLock(
        serverId: Int, channelType: Int, streamId: Long, groupId: Int, tunerNetId: Int, tunerTpId: Int
    ): LiveOptChannelLockEntity?

    @Query("SELECT * FROM ${LiveOptChannelLockEntity.TB_NAME} WHERE serverId=:serverId AND channelType=:channelType AND streamId=:streamId")
    abstract fun getLock(
        serverId: Int, channelType: Int, streamId: Long
    ): LiveOptChannelLockEntity?

    @Query("DELETE FROM ${LiveOptChannelLockEntity.TB_NAME}")
    abstract fun deleteAll()

    @Query("DELETE FROM ${LiveOptChannelLockEntity.TB_NAME} WHERE number=:number")
    abstract fun delete(number: Int)
}
