/*
 * Manages pinned groups in opt_pin_group, each with a position value set through updatePosition.
 * No read orders by position, so callers that need pin order must sort the returned list
 * themselves.
 */
package tv.solvinia.molprovider.module.db.vod.option

import androidx.room.Dao
import androidx.room.Query
import tv.solvinia.molprovider.module.db.BaseDao

@Dao
abstract class VodOptPinGroupDao : BaseDao<VodOptPinGroupEntity> {

    @Query("SELECT * FROM ${VodOptPinGroupEntity.TB_NAME}")
    abstract fun getPinGroups(): List<VodOptPinGroupEntity>

    @Query(
        """
        SELECT * FROM ${VodOptPinGroupEntity.TB_NAME}
        WHERE vod_type = :vodType
        """
    )
    /**
     * Filters on vod_type alone, so pins of that type from every server come back together.
     */
    abstract fun getPinGroups(vodType: Int): List<VodOptPinGroupEntity>

    @Query(
        """
        SELECT * FROM ${VodOptPinGroupEntity.TB_NAME}
        WHERE server_id = :serverId AND vod_type = :vodType AND vod_group_id = :vodGroupId
        """
    )
    abstract fun getPinGroup(
        serverId: Int,
        vodType: Int,
        vodGroupId: String
    ): VodOptPinGroupEntity?

    @Query(
        """
        UPDATE ${VodOptPinGroupEntity.TB_NAME} SET position = :position
        WHERE server_id = :serverId AND vod_type = :vodType AND vod_group_id = :vodGroupId
        """
    )
    /**
     * Changes only the position column of one existing pin; other pins keep their values, so
     * moving one does not shift the rest.
     */
    abstract fun updatePosition(
        serverId: Int,
        vodType: Int,
        vodGroupId: String,
        position: Int
    )

    @Query(
        """
        DELETE FROM ${VodOptPinGroupEntity.TB_NAME}
        WHERE server_id = :serverId AND vod_type = :vodType AND vod_group_id = :vodGroupId
        """
    )
    abstract fun delete(serverId: Int, vodType: Int, vodGroupId: String)

    @Query(
        """
        DELETE FROM ${VodOptPinGroupEntity.TB_NAME}
        WHERE server_id = :serverId AND vod_type = :vodType
        """
    )
    abstract fun delete(serverId: Int, vodType: Int)

    @Query(
        """
        DELETE FROM ${VodOptPinGroupEntity.TB_NAME}
        WHERE server_id = :serverId
        """
    )
    /**
     * Removes every pin of the server across all types.
     */
    abstract fun delete(serverId: Int)
}
