/*
 * Room access to the groups_update staging table. Groups are gathered there and then copied into
 * the groups table, where INSERT OR REPLACE overwrites any row with the same key. The staged rows
 * can be deleted afterwards.
 */
package tv.solvinia.molprovider.module.db.vod.group

import androidx.room.Dao
import androidx.room.Query
import tv.solvinia.molprovider.module.db.BaseIgnoreDao

@Dao
abstract class VodGroupUpdateDao : BaseIgnoreDao<VodGroupUpdateEntity> {

    @Query("DELETE FROM ${VodGroupUpdateEntity.TB_NAME} WHERE serverId = :serverId")
    abstract fun delete(serverId: Int)

    @Query("DELETE FROM ${VodGroupUpdateEntity.TB_NAME}")
    abstract fun deleteAll()

    @Query("SELECT * FROM ${VodGroupUpdateEntity.TB_NAME}")
    abstract fun getAllGroups(): List<VodGroupUpdateEntity>

    // Copies the staged groups of one server into the main group table
    @Query("INSERT OR REPLACE INTO ${VodGroupEntity.TB_NAME} SELECT * FROM ${VodGroupUpdateEntity.TB_NAME} WHERE serverId = :serverId")
    abstract fun moveDataToVodGroupTable(serverId: Int)

    // Copies all staged groups into the main group table
    @Query("INSERT OR REPLACE INTO ${VodGroupEntity.TB_NAME} SELECT * FROM ${VodGroupUpdateEntity.TB_NAME}")
    abstract fun moveDataToVodGroupTable()

    /**
     * Counts only staged rows, not those already copied into the groups table.
     */
    @Query("SELECT COUNT(*) FROM ${VodGroupUpdateEntity.TB_NAME} WHERE serverId = :serverId")
    abstract fun getGroupCount(serverId: Int): Int
}
