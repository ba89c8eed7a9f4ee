/*
 * Reads, updates and deletes group-level option rows in opt_group, matched by server, type and
 * group id. Updates touch only existing rows and return nothing, and deletes widen as arguments
 * are dropped. Clearing a group here leaves its item rows in opt_content, which VodOptContentDao
 * deletes separately.
 */
package tv.solvinia.molprovider.module.db.vod.option

import androidx.room.Dao
import androidx.room.Query
import tv.solvinia.molprovider.module.db.BaseDao

@Dao
abstract class VodOptGroupDao : BaseDao<VodOptGroupEntity> {

    @Query("SELECT * FROM ${VodOptGroupEntity.TB_NAME}")
    abstract fun getGroups(): List<VodOptGroupEntity>

    @Query(
        """
        SELECT * FROM ${VodOptGroupEntity.TB_NAME}
        WHERE server_id = :serverId
        """
    )
    /**
     * Returns all types for one server, with no type filter; none of these reads has an ORDER BY,
     * so order is not guaranteed.
     */
    abstract fun getGroups(serverId: Int): List<VodOptGroupEntity>

    @Query(
        """
        SELECT * FROM ${VodOptGroupEntity.TB_NAME}
        WHERE server_id = :serverId AND vod_type = :vodType
        """
    )
    abstract fun getGroups(serverId: Int, vodType: Int): List<VodOptGroupEntity>

    @Query(
        """
        SELECT * FROM ${VodOptGroupEntity.TB_NAME}
        WHERE server_id = :serverId AND vod_type = :vodType AND vod_group_id = :vodGroupId
        """
    )
    /**
     * Only _key is unique, so if several rows share this triple, Room returns the first, and null
     * when none match.
     */
    abstract fun getGroup(
        serverId: Int,
        vodType: Int,
        vodGroupId: String
    ): VodOptGroupEntity?

    @Query(
        """
        UPDATE ${VodOptGroupEntity.TB_NAME} SET hidden = :hidden
        WHERE server_id = :serverId AND vod_type = :vodType AND vod_group_id = :vodGroupId
        """
    )
    /**
     * A missing group row makes this a silent no-op; it never inserts a row.
     */
    abstract fun updateHidden(serverId: Int, vodType: Int, vodGroupId: String, hidden: Int)

    @Query(
        """
        UPDATE ${VodOptGroupEntity.TB_NAME} SET lock = :lock
        WHERE server_id = :serverId AND vod_type = :vodType AND vod_group_id = :vodGroupId
        """
    )
    abstract fun updateLock(serverId: Int, vodType: Int, vodGroupId: String, lock: Int)

    @Query(
        """
        DELETE FROM ${VodOptGroupEntity.TB_NAME}
        WHERE server_id = :serverId AND vod_type = :vodType AND vod_group_id = :vodGroupId
        """
    )
    abstract fun delete(serverId: Int, vodType: Int, vodGroupId: String)

    @Query(
        """
        DELETE FROM ${VodOptGroupEntity.TB_NAME}
        WHERE server_id = :serverId AND vod_type = :vodType
        """
    )
    abstract fun delete(serverId: Int, vodType: Int)

    @Query(
        """
        DELETE FROM ${VodOptGroupEntity.TB_NAME}
        WHERE server_id = :serverId
        """
    )
    abstract fun delete(serverId: Int)
}
