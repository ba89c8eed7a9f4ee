/*
 * Stages group rows in the groups_update table and copies them into the groups table in one SQL
 * statement. Rows are inserted here first and then moved with moveDataToLiveGroupTable. They stay
 * in groups_update until delete or deleteAll clears them.
 */
package tv.solvinia.molprovider.module.db.live.group

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import tv.solvinia.molprovider.module.db.BaseIgnoreDao
import tv.solvinia.molprovider.module.db.live.group.LiveGroupUpdateEntity.Companion.TB_NAME

@Dao
abstract class LiveGroupUpdateDao : BaseIgnoreDao<LiveGroupUpdateEntity> {
    @Transaction
    @Query("SELECT * FROM $TB_NAME ORDER BY name COLLATE UNICODE")
    abstract fun getAllGroups(): List<LiveGroupUpdateEntity>

    @Transaction
    @Query("SELECT count(*) FROM $TB_NAME WHERE serverId = :serverId")
    abstract fun getTvGroupCount(serverId: Int): Int

    /**
     * INSERT OR REPLACE removes any groups row that clashes on key or on the unique number before
     * inserting, so a staged group overwrites the old one.
     */
    @Transaction
    @Query("INSERT OR REPLACE INTO ${LiveGroupEntity.TB_NAME} (number, key, serverId, channelType, groupId, name, adult) SELECT number, key, serverId, channelType, groupId, name, adult FROM $TB_NAME")
    abstract fun moveDataToLiveGroupTable()

    @Transaction
    @Query("INSERT OR REPLACE INTO ${LiveGroupEntity.TB_NAME} (number, key, serverId, channelType, groupId, name, adult) SELECT number, key, serverId, channelType, groupId, name, adult FROM $TB_NAME WHERE serverId = :serverId")
    abstract fun moveDataToLiveGroupTable(serverId: Int)

    @Query("DELETE FROM $TB_NAME WHERE serverId = :serverId")
    abstract fun delete(serverId: Int)

    @Query("DELETE FROM $TB_NAME")
    abstract fun deleteAll()
}
