/*
 * Room DAO over LiveOptChannelSubtitleEntity rows, each storing a subtitle string for one channel,
 * laid out like the audio DAO. Lists are sliced by serverId and channelType. getSubtitle matches
 * the six identity columns or just the first three, and the keyed delete and updateSubtitle match
 * the same six columns. Nothing here inserts, so updateSubtitle on a channel with no row changes
 * nothing.
 */
package tv.solvinia.molprovider.module.db.live.option

import androidx.room.Dao
import androidx.room.Query
import tv.solvinia.molprovider.module.db.BaseDao

@Dao
abstract class LiveOptChannelSubtitleDao : BaseDao<LiveOptChannelSubtitleEntity> {

    @Query("SELECT * FROM ${LiveOptChannelSubtitleEntity.TB_NAME}")
    abstract fun getSubtitles(): List<LiveOptChannelSubtitleEntity>

    @Query("SELECT * FROM ${LiveOptChannelSubtitleEntity.TB_NAME} WHERE NOT serverId=0 AND channelType=0")
    abstract fun getOttSubtitles(): List<LiveOptChannelSubtitleEntity>

    /**
     * Returns only rows with serverId exactly 0 and a positive channelType. A row with serverId 0
     * and channelType 0 belongs to neither this list nor the one above.
     */
    @Query("SELECT * FROM ${LiveOptChannelSubtitleEntity.TB_NAME} WHERE serverId=0 AND channelType>0")
    abstract fun getTunerSubtitles(): List<LiveOptChannelSubtitleEntity>

    @Query("SELECT * FROM ${LiveOptChannelSubtitleEntity.TB_NAME} WHERE serverId=:serverId")
    abstract fun getSubtitles(serverId: Int): List<LiveOptChannelSubtitleEntity>

    @Query("SELECT * FROM ${LiveOptChannelSubtitleEntity.TB_NAME} WHERE serverId=:serverId AND channelType=:channelType")
    abstract fun getSubtitles(serverId: Int, channelType: Int): List<LiveOptChannelSubtitleEntity>

    /**
     * Returns null on no match. tunerTsId is not compared, so rows differing only there both
     * match, and Room returns the first one.
     */
    @Query("SELECT * FROM ${LiveOptChannelSubtitleEntity.TB_NAME} WHERE serverId=:serverId AND channelType=:channelType AND streamId=:streamId AND groupId=:groupId AND tunerNetId=:tunerNetId AND tunerTpId=:tunerTpId")
    abstract fun getSubtitle(
        serverId: Int, channelType: Int, streamId: Long, groupId: Int, tunerNetId: Int, tunerTpId: Int
    ): LiveOptChannelSubtitleEntity?

    @Query("SELECT * FROM ${LiveOptChannelSubtitleEntity.TB_NAME} WHERE serverId=:serverId AND channelType=:channelType AND streamId=:streamId")
    abstract fun getSubtitle(
        serverId: Int, channelType: Int, streamId: Long
    ): LiveOptChannelSubtitleEntity?

    @Query("DELETE FROM ${LiveOptChannelSubtitleEntity.TB_NAME} WHERE serverId=:serverId AND channelType=:channelType AND streamId=:streamId AND groupId=:groupId AND tunerNetId=:tunerNetId AND tunerTpId=:tunerTpId")
    abstract fun delete(
        serverId: Int, channelType: Int, streamId: Long, groupId: Int, tunerNetId: Int, tunerTpId: Int
    )

    @Query("DELETE FROM ${LiveOptChannelSubtitleEntity.TB_NAME}")
    abstract fun deleteAll()

    /**
     * Removes at most one row, since number is the primary key.
     */
    @Query("DELETE FROM ${LiveOptChannelSubtitleEntity.TB_NAME} WHERE number=:number")
    abstract fun delete(number: Int)

    /**
     * Sets subtitle on every row matching the six columns, including any duplicates, and does
     * nothing when none match.
     */
    @Query("UPDATE ${LiveOptChannelSubtitleEntity.TB_NAME} SET subtitle=:subtitle WHERE serverId=:serverId AND channelType=:channelType AND streamId=:streamId AND groupId=:groupId AND tunerNetId=:tunerNetId AND tunerTpId=:tunerTpId")
    abstract fun updateSubtitle(
        serverId: Int,
        channelType: Int,
        streamId: Long,
        groupId: Int,
        tunerNetId: Int,
        tunerTpId: Int,
        subtitle: String
    )
}
