/*
 * Room DAO for channel_opt_hidden, whose rows carry only channel identity columns, so the presence
 * of a row is the whole stored fact. Lists are sliced by serverId and channelType in the same way
 * as the audio table. Single lookups match either six identity columns or just serverId,
 * channelType and streamId. Rows are removed only by number or all at once, so a caller removing
 * one channel must first fetch its row to learn the number.
 */
package tv.solvinia.molprovider.module.db.live.option

import androidx.room.Dao
import androidx.room.Query
import tv.solvinia.molprovider.module.db.BaseDao

@Dao
abstract class LiveOptChannelHiddenDao : BaseDao<LiveOptChannelHiddenEntity> {

    @Query("SELECT * FROM ${LiveOptChannelHiddenEntity.TB_NAME}")
    abstract fun getHiddens(): List<LiveOptChannelHiddenEntity>

    @Query("SELECT * FROM ${LiveOptChannelHiddenEntity.TB_NAME} WHERE NOT serverId=0 AND channelType=0")
    abstract fun getOttHiddens(): List<LiveOptChannelHiddenEntity>

    @Query("SELECT * FROM ${LiveOptChannelHiddenEntity.TB_NAME} WHERE serverId=0 AND channelType>0")
    abstract fun getTunerHiddens(): List<LiveOptChannelHiddenEntity>

    @Query("SELECT * FROM ${LiveOptChannelHiddenEntity.TB_NAME} WHERE serverId=:serverId")
    abstract fun getHiddens(serverId: Int): List<LiveOptChannelHiddenEntity>

    @Query("SELECT * FROM ${LiveOptChannelHiddenEntity.TB_NAME} WHERE serverId=:serverId AND channelType=:channelType")
    abstract fun getHiddens(serverId: Int, channelType: Int): List<LiveOptChannelHiddenEntity>

    /**
     * Returns null when nothing matches. tunerTsId plays no part in the match.
     */
    @Query("SELECT * FROM ${LiveOptChannelHiddenEntity.TB_NAME} WHERE serverId=:serverId AND channelType=:channelType AND streamId=:streamId AND groupId=:groupId AND tunerNetId=:tunerNetId AND tunerTpId=:tunerTpId")
    abstract fun getHidden(
        serverId: Int, channelType: Int, streamId: Long, groupId: Int, tunerNetId: Int, tunerTpId: Int
    ): LiveOptChannelHiddenEntity?

    @Query("SELECT * FROM ${LiveOptChannelHiddenEntity.TB_NAME} WHERE serverId=:serverId AND channelType=:channelType AND streamId=:streamId")
    abstract fun getHidden(
        serverId: Int, channelType: Int, streamId: Long
    ): LiveOptChannelHiddenEntity?

    @Query("DELETE FROM ${LiveOptChannelHiddenEntity.TB_NAME}")
    abstract fun deleteAll()

    @Query("DELETE FROM ${LiveOptChannelHiddenEntity.TB_NAME} WHERE number=:number")
    abstract fun delete(number: Int)
}
