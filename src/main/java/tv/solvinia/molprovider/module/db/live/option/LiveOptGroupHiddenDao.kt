/*
 * Room queries over the group_opt_hidden table, typed to LiveOptGroupHiddenEntity through BaseDao.
 * Lookups narrow from all rows, to one number, to one number and server. Deletes clear everything,
 * or one number across all servers and channel types.
 */
package tv.solvinia.molprovider.module.db.live.option

import androidx.room.Dao
import androidx.room.Query
import tv.solvinia.molprovider.module.db.BaseDao

@Dao
abstract class LiveOptGroupHiddenDao: BaseDao<LiveOptGroupHiddenEntity> {
    @Query("SELECT * FROM ${LiveOptGroupHiddenEntity.TB_NAME} WHERE number = :number AND server_id = :serverId")
    abstract fun getHiddens(number: Int, serverId: Int): List<LiveOptGroupHiddenEntity>

    @Query("SELECT * FROM ${LiveOptGroupHiddenEntity.TB_NAME} WHERE number = :number")
    abstract fun getHiddens(number: Int) : List<LiveOptGroupHiddenEntity>

    @Query("SELECT * FROM ${LiveOptGroupHiddenEntity.TB_NAME}")
    abstract fun getHiddens() : List<LiveOptGroupHiddenEntity>

    @Query("DELETE FROM ${LiveOptGroupHiddenEntity.TB_NAME}")
    abstract fun deleteAll()

    @Query("DELETE FROM ${LiveOptGroupHiddenEntity.TB_NAME} WHERE number = :number")
    abstract fun delete(number: Int)

    @Query("SELECT * FROM ${LiveOptGroupHiddenEntity.TB_NAME} " +
            "WHERE number = :number AND server_id = :serverId AND channel_type = :channelType")
    /**
     * group_id is part of the table key, so several rows can match this filter; Room returns the
     * first matching row, or null when none match.
     */
    abstract fun getHidden(number: Int, serverId: Int, channelType: Int): LiveOptGroupHiddenEntity?
}
