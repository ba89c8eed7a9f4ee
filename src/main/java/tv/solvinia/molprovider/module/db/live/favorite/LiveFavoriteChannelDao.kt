/*
 * Reads and writes rows of the favorite_channel table through Room queries, on top of the helpers
 * inherited from BaseDao. Each single-row operation names all eight primary-key columns of
 * LiveFavoriteChannelEntity, so it touches at most one row. The other selects and deletes work on
 * wider filters: a favorite group, a server, or the whole table. Ordered reads sort by the stored
 * position column.
 */
package tv.solvinia.molprovider.module.db.live.favorite

import androidx.room.Dao
import androidx.room.Query
import tv.solvinia.molprovider.module.db.BaseDao

@Dao
abstract class LiveFavoriteChannelDao : BaseDao<LiveFavoriteChannelEntity> {
    /**
     * Returns every row of every favorite group and channel type, in no set order.
     */
    @Query("select * from ${LiveFavoriteChannelEntity.TB_NAME}")
    abstract fun getChannels(): List<LiveFavoriteChannelEntity>

    /**
     * Runs the same query as getChannels, so a backup sees every row, unordered.
     */
    @Query("select * from ${LiveFavoriteChannelEntity.TB_NAME}")
    abstract fun getChannels4Backup(): List<LiveFavoriteChannelEntity>

    /**
     * Lists one favorite group for one channel type, lowest position first; rows that share a
     * position come back in no fixed order.
     */
    @Query("select * from ${LiveFavoriteChannelEntity.TB_NAME} where fav_group_id=:favGroupId and channel_type=:channelType order by position asc")
    abstract fun getChannelsByFavGroup(favGroupId: Int, channelType: Int): List<LiveFavoriteChannelEntity>

    /**
     * Looks up favorites by the server and group they came from, across all favorite groups and
     * channel types, so one channel may appear once per favorite group.
     */
    @Query("select * from ${LiveFavoriteChannelEntity.TB_NAME} where server_id=:serverId and group_id=:groupId order by position asc")
    abstract fun getChannelsByRealGroup(serverId: Int, groupId: Int): List<LiveFavoriteChannelEntity>

    /**
     * The eight arguments form the full primary key, so this returns the single matching row, or
     * null when the channel is not a favorite in that group.
     */
    @Query("select * from ${LiveFavoriteChannelEntity.TB_NAME} where fav_group_id=:favGroupId and server_id=:serverId and channel_type=:channelType and stream_id=:streamId and group_id=:groupId and tuner_net_id=:tunerNetId and tuner_tp_id=:tunerTpId and tuner_ts_id=:tunerTsId")
    abstract fun getChannel(
        favGroupId: Int,
        serverId: Int,
        channelType: Int,
        streamId: Long,
        groupId: Int,
        tunerNetId: Int,
        tunerTpId: Int,
        tunerTsId: Int,
    ): LiveFavoriteChannelEntity?

    @Query("select max(position) from ${LiveFavoriteChannelEntity.TB_NAME}")
    abstract fun getMaxPosition(): Int

    /**
     * Counts rows across all favorite groups and channel types, not within one group.
     */
    @Query("select count(*) from ${LiveFavoriteChannelEntity.TB_NAME}")
    abstract fun getChannelCount(): Int

    /**
     * Changes only position; when no row has this exact key, nothing is updated and no error is
     * raised.
     */
    @Query("update ${LiveFavoriteChannelEntity.TB_NAME} set position=:position where fav_group_id=:favGroupId and server_id=:serverId and channel_type=:channelType and stream_id=:streamId and group_id=:groupId and tuner_net_id=:tunerNetId and tuner_tp_id=:tunerTpId and tuner_ts_id=:tunerTsId")
    abstract fun updateChannelPosition(
        favGroupId: Int,
        serverId: Int,
        channelType: Int,
        streamId: Long,
        groupId: Int,
        tunerNetId: Int,
        tunerTpId: Int,
        tunerTsId: Int,
        position: Int,
    )

    /**
     * Sets display_number, which rows built from ChannelData start at -1.
     */
    @Query("update ${LiveFavoriteChannelEntity.TB_NAME} set display_number=:displayNumber where fav_group_id=:favGroupId and server_id=:serverId and channel_type=:channelType and stream_id=:streamId and group_id=:groupId and tuner_net_id=:tunerNetId and tuner_tp_id=:tunerTpId and tuner_ts_id=:tunerTsId")
    abstract fun updateDisplayNumber(
        favGroupId: Int,
        serverId: Int,
        channelType: Int,
        streamId: Long,
        groupId: Int,
        tunerNetId: Int,
        tunerTpId: Int,
        tunerTsId: Int,
        displayNumber: Int,
    )

    /**
     * Clears one favorite group of one channel type and leaves the group's row in favorite_group
     * untouched.
     */
    @Query("delete from ${LiveFavoriteChannelEntity.TB_NAME} where channel_type=:channelType and fav_group_id=:favGroupId")
    abstract fun deleteAllInGroup(channelType: Int, favGroupId: Int)

    @Query("delete from ${LiveFavoriteChannelEntity.TB_NAME} where fav_group_id=:favGroupId and server_id=:serverId and channel_type=:channelType and stream_id=:streamId and group_id=:groupId and tuner_net_id=:tunerNetId and tuner_tp_id=:tunerTpId and tuner_ts_id=:tunerTsId")
    abstract fun deleteChannel(
        favGroupId: Int,
        serverId: Int,
        channelType: Int,
        streamId: Long,
        groupId: Int,
        tunerNetId: Int,
        tunerTpId: Int,
        tunerTsId: Int,
    )

    /**
     * Removes every channel of one type that a server contributed to a favorite group; the
     * overloads below drop channel type and then server to widen the match.
     */
    @Query("delete from ${LiveFavoriteChannelEntity.TB_NAME} where fav_group_id=:favGroupId and server_id=:serverId and channel_type=:channelType")
    abstract fun deleteChannel(
        favGroupId: Int,
        serverId: Int,
        channelType: Int,
    )

    @Query("delete from ${LiveFavoriteChannelEntity.TB_NAME} where fav_group_id=:favGroupId and server_id=:serverId")
    abstract fun deleteChannel(
        favGroupId: Int,
        serverId: Int,
    )

    @Query("delete from ${LiveFavoriteChannelEntity.TB_NAME} where fav_group_id=:favGroupId")
    abstract fun deleteChannel(
        favGroupId: Int,
    )

    /**
     * Removes a server's channels from every favorite group and channel type.
     */
    @Query("delete from ${LiveFavoriteChannelEntity.TB_NAME} where server_id=:serverId")
    abstract fun deleteServerAllChannel(serverId: Int)

    /**
     * Empties this table only; favorite_group rows remain.
     */
    @Query("delete from ${LiveFavoriteChannelEntity.TB_NAME}")
    abstract fun deleteAll()
}
