/*
 * Room queries over the groups table, narrowing rows by server id, then vod type, then group id,
 * alongside what the BaseIgnoreDao parent provides for VodGroupEntity. List methods return a
 * snapshot, while the paging variants hand Room a PagingSource that is invalidated when the table
 * changes. The option variants also load each group's option rows.
 */
package tv.solvinia.molprovider.module.db.vod.group

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import tv.solvinia.molprovider.module.db.BaseIgnoreDao

@Dao
abstract class VodGroupDao : BaseIgnoreDao<VodGroupEntity> {

    @Query("SELECT * FROM ${VodGroupEntity.TB_NAME} WHERE serverId = :serverId AND vodType = :vodType")
    abstract fun getGroups(serverId: Int, vodType: Int): List<VodGroupEntity>

    @Query("SELECT * FROM ${VodGroupEntity.TB_NAME} WHERE serverId = :serverId")
    abstract fun getGroups(serverId: Int): List<VodGroupEntity>

    @Query("SELECT * FROM ${VodGroupEntity.TB_NAME}")
    abstract fun getGroups(): List<VodGroupEntity>

    @Query("SELECT COUNT(*) FROM ${VodGroupEntity.TB_NAME} WHERE serverId = :serverId")
    abstract fun getGroupCount(serverId: Int): Int

    @Query("SELECT COUNT(*) FROM ${VodGroupEntity.TB_NAME} WHERE serverId = :serverId AND vodType = :vodType")
    abstract fun getGroupCount(serverId: Int, vodType: Int): Int

    /**
     * Ordering by number gives every row a fixed place, so successive pages neither skip nor
     * repeat rows while the data is unchanged.
     */
    @Query("SELECT * FROM ${VodGroupEntity.TB_NAME} WHERE serverId = :serverId AND vodType = :vodType ORDER BY number ASC")
    abstract fun getGroupsWithPaging(
        serverId: Int,
        vodType: Int,
    ): PagingSource<Int, VodGroupEntity>

    /**
     * GROUP BY groupId keeps one row per group id across all listed servers. If servers 1 and 2
     * both hold group "7", only one of the two rows comes back, and SQLite chooses which.
     */
    @Query("SELECT * FROM ${VodGroupEntity.TB_NAME} WHERE serverId IN(:serverIds) AND vodType = :vodType GROUP BY groupId ORDER BY serverId ASC")
    abstract fun getGroupsByServers(
        serverIds: List<Int>,
        vodType: Int,
    ): PagingSource<Int, VodGroupEntity>

    @Query(
        "SELECT * FROM ${VodGroupEntity.TB_NAME} WHERE serverId IN(:serverIds) AND vodType = :vodType ORDER BY serverId ASC, number ASC"
    )
    @Transaction
    abstract fun getGroupWithOptionsPaging(
        serverIds: List<Int>,
        vodType: Int,
    ): PagingSource<Int, VodGroupWithOptionEntity>

    @Query(
        "SELECT * FROM ${VodGroupEntity.TB_NAME} WHERE serverId IN(:serverIds) AND vodType = :vodType ORDER BY serverId ASC, number ASC"
    )
    /**
     * Same query as the paging variant, but the whole result is read at once.
     */
    @Transaction
    abstract fun getGroupWithOptions(
        serverIds: List<Int>,
        vodType: Int,
    ): List<VodGroupWithOptionEntity>

    /**
     * Returns null when no row matches all three values.
     */
    @Query("SELECT * FROM ${VodGroupEntity.TB_NAME} WHERE serverId = :serverId AND vodType = :vodType AND groupId = :groupId")
    abstract fun getGroup(
        serverId: Int,
        vodType: Int,
        groupId: String,
    ): VodGroupEntity?

    @Query("SELECT COUNT(*) FROM ${VodGroupEntity.TB_NAME}")
    abstract fun getAllGroupCount(): Int

    /**
     * Removes every group of the server across all vod types; the next two overloads narrow the
     * same delete.
     */
    @Query("DELETE FROM ${VodGroupEntity.TB_NAME} WHERE serverId = :serverId")
    abstract fun delete(serverId: Int)

    @Query("DELETE FROM ${VodGroupEntity.TB_NAME} WHERE serverId = :serverId AND vodType = :vodType")
    abstract fun delete(serverId: Int, vodType: Int)

    @Query("DELETE FROM ${VodGroupEntity.TB_NAME} WHERE serverId = :serverId AND vodType = :vodType AND groupId = :groupId")
    abstract fun delete(serverId: Int, vodType: Int, groupId: String)

    /**
     * isAdult is stored as an Int flag, so only rows holding exactly 1 are counted; the default 0
     * is left out.
     */
    @Query("SELECT COUNT(*) FROM ${VodGroupEntity.TB_NAME} WHERE serverId = :serverId AND isAdult = 1")
    abstract fun getAdultGroupCount(serverId: Int): Int

    @Query("SELECT * FROM ${VodGroupEntity.TB_NAME} WHERE serverId = :serverId AND vodType = :vodType AND isAdult = 1")
    abstract fun getAdultGroups(serverId: Int, vodType: Int): List<VodGroupEntity>
}
