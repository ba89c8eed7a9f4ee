/*
 * Reads and writes favorite_group rows, each keyed by group_id together with channel_type, so one
 * group id may exist once per channel type. Lookups and changes by that pair touch at most one
 * row. None of these queries touches favorite_channel, whose rows for a group are removed through
 * LiveFavoriteChannelDao.
 */
package tv.solvinia.molprovider.module.db.live.favorite

import androidx.room.Dao
import androidx.room.Query
import tv.solvinia.molprovider.module.db.BaseDao

@Dao
abstract class LiveFavoriteGroupDao : BaseDao<LiveFavoriteGroupEntity> {
    @Query("select * from ${LiveFavoriteGroupEntity.TB_NAME}")
    abstract fun getGroupAll(): List<LiveFavoriteGroupEntity>

    @Query("select * from ${LiveFavoriteGroupEntity.TB_NAME}")
    abstract fun getGroupAll4Backup(): List<LiveFavoriteGroupEntity>

    /**
     * Returns one channel type's groups, lowest position first.
     */
    @Query("select * from ${LiveFavoriteGroupEntity.TB_NAME} where channel_type=:channelType order by position asc")
    abstract fun getGroups(channelType: Int): List<LiveFavoriteGroupEntity>

    /**
     * Matches the full key, so at most one row exists; returns null when it is absent.
     */
    @Query("select * from ${LiveFavoriteGroupEntity.TB_NAME} where group_id=:groupId and channel_type=:channelType limit 1")
    abstract fun getGroup(channelType: Int, groupId: Int): LiveFavoriteGroupEntity?

    @Query("select * from ${LiveFavoriteGroupEntity.TB_NAME} where channel_type=:channelType and group_name=:groupName limit 1")
    abstract fun getGroup(channelType: Int, groupName: String): LiveFavoriteGroupEntity?

    @Query("update ${LiveFavoriteGroupEntity.TB_NAME} set position=:position where group_id=:groupId and channel_type=:channelType")
    abstract fun updateGroupPosition(channelType: Int, groupId: Int, position: Int)

    /**
     * group_name is not part of the key, so a rename can give two groups the same name; the lookup
     * by name then returns just one of them, and the query does not fix which.
     */
    @Query("update ${LiveFavoriteGroupEntity.TB_NAME} set group_name=:groupName where group_id=:groupId and channel_type=:channelType")
    abstract fun updateGroupName(channelType: Int, groupId: Int, groupName: String)

    @Query("delete from ${LiveFavoriteGroupEntity.TB_NAME} where group_id=:groupId and channel_type=:channelType")
    abstract fun delete(
        channelType: Int,
        groupId: Int,
    )

    /**
     * number is not a key column, so this removes every row holding that number.
     */
    @Query("delete from ${LiveFavoriteGroupEntity.TB_NAME} where number=:number")
    abstract fun delete(number: Int)

    @Query("delete from ${LiveFavoriteGroupEntity.TB_NAME}")
    abstract fun deleteAll()
}
