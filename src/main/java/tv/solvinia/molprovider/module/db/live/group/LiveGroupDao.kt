/*
 * Reads and deletes rows of the groups table, using the columns LiveGroupEntity declares. Most
 * reads and deletes are scoped by serverId, and the wider deletes narrow further by channelType
 * and groupId. List results come back sorted by number, which the entity indexes as unique.
 */
package tv.solvinia.molprovider.module.db.live.group

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import tv.solvinia.molprovider.module.db.BaseIgnoreDao
import tv.solvinia.molprovider.module.db.live.group.LiveGroupEntity.Companion.TB_NAME

@Dao
abstract class LiveGroupDao : BaseIgnoreDao<LiveGroupEntity> {

    /**
     * The LIMIT 1 makes this return at most one row, so it shows whether a server has any adult
     * group rather than listing them all; getAdultGroupCount gives the full number.
     */
    @Query("SELECT * FROM $TB_NAME WHERE serverId = :serverId AND adult = 1 LIMIT 1")
    abstract fun getAdultGroups(serverId: Int): List<LiveGroupEntity>

    @Query("SELECT count(*) FROM $TB_NAME WHERE serverId = :serverId AND adult = 1")
    abstract fun getAdultGroupCount(serverId: Int): Int

    @Transaction
    @Query("SELECT * FROM $TB_NAME WHERE serverId = :serverId ORDER BY number")
    abstract fun getTvGroups(serverId: Int): List<LiveGroupEntity>

    @Transaction
    @Query("SELECT count(*) FROM $TB_NAME WHERE serverId = :serverId")
    abstract fun getTvGroupCount(serverId: Int): Int

    /**
     * Returns null when no row matches; the key overload below reaches the same row through the
     * string built by LiveGroupEntity.buildKey.
     */
    @Query("SELECT * FROM $TB_NAME WHERE serverId = :serverId AND groupId = :groupId")
    abstract fun getTvGroup(serverId: Int, groupId: Int): LiveGroupEntity?

    @Query("SELECT * FROM $TB_NAME WHERE key = :key")
    abstract fun getTvGroup(key: String): LiveGroupEntity?

    @Query("SELECT * FROM $TB_NAME ORDER BY number")
    abstract fun getTvAllGroups(): List<LiveGroupEntity>

    @Query("SELECT count(*) FROM $TB_NAME")
    abstract fun getTvAllGroupCount(): Int

    @Query("DELETE FROM $TB_NAME WHERE serverId = :serverId AND channelType = :channelType AND groupId = :groupId")
    abstract fun delete(serverId: Int, channelType: Int, groupId: Int)

    @Query("DELETE FROM $TB_NAME WHERE serverId = :serverId AND channelType = :channelType")
    abstract fun delete(serverId: Int, channelType: Int)

    @Query("DELETE FROM $TB_NAME WHERE serverId = :serverId")
    abstract fun delete(serverId: Int)

    @Query("DELETE FROM $TB_NAME")
    abstract fun deleteAll()

}
