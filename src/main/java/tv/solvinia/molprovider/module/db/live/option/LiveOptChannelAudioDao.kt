/*
 * Room DAO for the channel_opt_audio table, where each row stores an audio string for one channel
 * identified by serverId, channelType, streamId, groupId, tunerNetId and tunerTpId. The list
 * queries slice the table by serverId and channelType. getAudio, the keyed delete and updateAudio
 * all match on those six columns and ignore tunerTsId. No method here inserts, so updateAudio only
 * changes rows that already exist.
 */
package tv.solvinia.molprovider.module.db.live.option

import androidx.room.Dao
import androidx.room.Query
import tv.solvinia.molprovider.module.db.BaseDao

@Dao
abstract class LiveOptChannelAudioDao : BaseDao<LiveOptChannelAudioEntity> {

    @Query("SELECT * FROM ${LiveOptChannelAudioEntity.TB_NAME}")
    abstract fun getAudios(): List<LiveOptChannelAudioEntity>

    /**
     * NOT binds tighter than AND in SQLite, so this reads as serverId<>0 AND channelType=0. A row
     * with serverId 3 and channelType 0 is returned; one with serverId 3 and channelType 1 is not.
     */
    @Query("SELECT * FROM ${LiveOptChannelAudioEntity.TB_NAME} WHERE NOT serverId=0 AND channelType=0")
    abstract fun getOttAudios(): List<LiveOptChannelAudioEntity>

    /**
     * Rows with both columns 0, or with a negative channelType, fall in neither this set nor the
     * one above.
     */
    @Query("SELECT * FROM ${LiveOptChannelAudioEntity.TB_NAME} WHERE serverId=0 AND channelType>0")
    abstract fun getTunerAudios(): List<LiveOptChannelAudioEntity>

    @Query("SELECT * FROM ${LiveOptChannelAudioEntity.TB_NAME} WHERE serverId=:serverId")
    abstract fun getAudios(serverId: Int): List<LiveOptChannelAudioEntity>

    @Query("SELECT * FROM ${LiveOptChannelAudioEntity.TB_NAME} WHERE serverId=:serverId AND channelType=:channelType")
    abstract fun getAudios(serverId: Int, channelType: Int): List<LiveOptChannelAudioEntity>

    /**
     * Returns null when no row matches. Only number is a key, so several rows can share these six
     * columns; Room then hands back just the first row it reads.
     */
    @Query("SELECT * FROM ${LiveOptChannelAudioEntity.TB_NAME} WHERE serverId=:serverId AND channelType=:channelType AND streamId=:streamId AND groupId=:groupId AND tunerNetId=:tunerNetId AND tunerTpId=:tunerTpId")
    abstract fun getAudio(
        serverId: Int, channelType: Int, streamId: Long, groupId: Int, tunerNetId: Int, tunerTpId: Int
    ): LiveOptChannelAudioEntity?

    @Query("DELETE FROM ${LiveOptChannelAudioEntity.TB_NAME} WHERE serverId=:serverId AND channelType=:channelType AND streamId=:streamId AND groupId=:groupId AND tunerNetId=:tunerNetId AND tunerTpId=:tunerTpId")
    abstract fun delete(
        serverId: Int, channelType: Int, streamId: Long, groupId: Int, tunerNetId: Int, tunerTpId: Int
    )

    @Query("DELETE FROM ${LiveOptChannelAudioEntity.TB_NAME}")
    abstract fun deleteAll()

    @Query("DELETE FROM ${LiveOptChannelAudioEntity.TB_NAME} WHERE number=:number")
    abstract fun delete(number: Int)

    @Query("UPDATE ${LiveOptChannelAudioEntity.TB_NAME} SET audio=:audio WHERE serverId=:serverId AND channelType=:channelType AND streamId=:streamId AND groupId=:groupId AND tunerNetId=:tunerNetId AND tunerTpId=:tunerTpId")
    abstract fun updateAudio(
        serverId: Int,
        channelType: Int,
        streamId: Long,
        groupId: Int,
        tunerNetId: Int,
        tunerTpId: Int,
        audio: String
    )
}
