package tv.solvinia.molprovider.module.db.vod.content

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Query
import tv.solvinia.molprovider.module.db.BaseDao
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteEntity.Companion.TB_NAME as TB_FAVORITES

@Dao
abstract class VodFavoriteDao : BaseDao<VodFavoriteEntity> {

    @Query("SELECT * FROM $TB_FAVORITES WHERE serverId =:serverId ORDER BY number ASC")
    abstract fun getFavoritesPagingSource(serverId: Int): PagingSource<Int, VodFavoriteEntity>

    /**
     * Includes groupId, so only the favorite saved under that group is returned.
     */
    @Query(
        "SELECT * FROM $TB_FAVORITES WHERE key =:key AND serverId =:serverId" +
            " AND vodId =:vodId AND vodType =:vodType AND groupId =:groupId"
    )
    abstract fun getFavoriteBy(key: String, serverId: Int, vodId: String, vodType: Int, groupId: String): VodFavoriteEntity?

    @Query("SELECT * FROM $TB_FAVORITES WHERE serverId =:serverId")
    abstract fun getFavorites(serverId: Int): List<VodFavoriteEntity>

    /**
     * Spans every server, in number order, for backup.
     */
    @Query("SELECT * FROM $TB_FAVORITES ORDER BY number ASC")
    abstract fun getFavorites4Backup(): List<VodFavoriteEntity>

    @Query("SELECT * FROM $TB_FAVORITES WHERE serverId =:serverId ORDER BY number ASC")
    abstract fun getFavoritesByServerId(serverId: Int): List<VodFavoriteEntity>

    @Query("DELETE FROM $TB_FAVORITES")
    abstract fun deleteAll()

    /**
     * id is the row's number, not its vodId.
     */
    @Query("DELETE FROM $TB_FAVORITES WHERE number =:id")
    abstract fun delete(id: Int)

    /**
     * Removes every favorite of one category on a server, whatever its key or vodId.
     */
    @Query("DELETE FROM $TB_FAVORITES WHERE serverId =:serverId AND vodType =:vodType AND groupId =:groupId")
    abstract fun deleteByCategory(serverId: Int, vodType: Int, groupId: String)

    /**
     * No groupId filter: updates the title under every group it was saved in.
     */
    @Query(
        "UPDATE $TB_FAVORITES SET name =:name, seriesNo =:seriesNo, seasons =:seasons, updateDate =:updateDate" +
            " WHERE key =:key AND serverId =:serverId AND vodId =:vodId AND vodType =:vodType"
    )
    abstract fun updateSeriesInfo(key: String, serverId: Int, vodId: String, vodType: Int, name: String, seriesNo: Int, seasons: Int, updateDate: Long)
}
