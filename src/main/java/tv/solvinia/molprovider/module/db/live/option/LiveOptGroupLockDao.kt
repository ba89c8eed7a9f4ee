/*
 * Room queries over group_opt_lock, typed to LiveOptGroupLockEntity through BaseDao, mirroring the
 * hidden-group DAO. Reads cover all rows, one number, or one number and server. Deletes clear
 * everything, or one number across all servers and channel types.
 */
package tv.solvinia.molprovider.module.db.live.option

import androidx.room.Dao
import androidx.room.Query
import tv.solvinia.molprovider.module.db.BaseDao

@Dao
abstract class LiveOptGroupLockDao: BaseDao<LiveOptGroupLockEntity> {
    @Query("SELECT * FROM ${LiveOptGroupLockEntity.TB_NAME} WHERE number = :number AND server_id = :serverId")
    abstract fun getLocks(number: Int, serverId: Int): List<LiveOptGroupLockEntity>

    @Query("SELECT * FROM ${LiveOptGroupLockEntity.TB_NAME} WHERE number = :number")
    abstract fun getLocks(number: Int): List<LiveOptGroupLockEntity>

    @Query("SELECT * FROM ${LiveOptGroupLockEntity.TB_NAME}")
    abstract fun getLocks(): List<LiveOptGroupLockEntity>

    @Query("DELETE FROM ${LiveOptGroupLockEntity.TB_NAME}")
    abstract fun deleteAll()

    @Query("DELETE FROM ${LiveOptGroupLockEntity.TB_NAME} WHERE number = :number")
    abstract fun delete(number: Int)

    @Query("SELECT * FROM ${LiveOptGroupLockEntity.TB_NAME} " +
           "WHERE number = :number AND server_id = :serverId AND channel_type = :channelType")
    /**
     * Several locked groups can share this number, server and channel type; Room returns only the
     * first row found, or null when there is none.
     */
    abstract fun getLock(number: Int, serverId: Int, channelType: Int): LiveOptGroupLockEntity?
}
