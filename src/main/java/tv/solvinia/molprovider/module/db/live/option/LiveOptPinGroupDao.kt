/*
 * Room queries over group_opt_pingroup, where each number, server and channel type holds at most
 * one pinned group. Rows are listed by position for display, or by key order for backup. Single
 * rows can be read, repositioned or deleted by the full key.
 */
package tv.solvinia.molprovider.module.db.live.option

import androidx.room.Dao
import androidx.room.Query
import tv.solvinia.molprovider.module.db.BaseDao

@Dao
abstract class LiveOptPinGroupDao : BaseDao<LiveOptPinGroupEntity> {

    /**
     * The table name is written literally here and must match LiveOptPinGroupEntity.TB_NAME.
     */
    @Query("SELECT * FROM group_opt_pingroup ORDER BY position ASC")
    abstract fun getPinGroupList(): List<LiveOptPinGroupEntity>

    /**
     * Rows with a group_id of 0 or below are left out of the backup list.
     */
    @Query("SELECT * FROM ${LiveOptPinGroupEntity.TB_NAME} WHERE group_id > 0 ORDER BY server_id, number, channel_type")
    abstract fun getPinGroupList4Backup(): List<LiveOptPinGroupEntity>

    @Query("DELETE FROM ${LiveOptPinGroupEntity.TB_NAME}")
    abstract fun deleteAll()

    @Query("DELETE FROM ${LiveOptPinGroupEntity.TB_NAME} WHERE number = :number")
    abstract fun delete(number: Int)

    @Query("DELETE FROM ${LiveOptPinGroupEntity.TB_NAME} WHERE number = :number AND server_id = :serverId AND channel_type = :channelType")
    abstract fun delete(number: Int, serverId: Int, channelType: Int)

    @Query("SELECT * FROM ${LiveOptPinGroupEntity.TB_NAME} WHERE number = :number AND server_id = :serverId AND channel_type = :channelType")
    abstract fun getPinGroup(number: Int, serverId: Int, channelType: Int): LiveOptPinGroupEntity?

    @Query("UPDATE ${LiveOptPinGroupEntity.TB_NAME} SET position = :position WHERE number = :number AND server_id = :serverId AND channel_type = :channelType")
    abstract fun updatePosition(number: Int, serverId: Int, channelType: Int, position: Int)
}
