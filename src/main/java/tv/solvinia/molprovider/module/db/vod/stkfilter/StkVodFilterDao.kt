/*
 * Room queries over stk_filters rows scoped by serverId, optionally narrowed by vodType and then
 * filterType; inserts and other writes come from BaseDao.
 */
package tv.solvinia.molprovider.module.db.vod.stkfilter

import androidx.room.Dao
import androidx.room.Query
import tv.solvinia.molprovider.module.db.BaseDao

@Dao
abstract class StkVodFilterDao : BaseDao<StkVodFilterEntity> {

    /**
     * Returns an empty list when no row matches.
     */
    @Query("SELECT * FROM stk_filters WHERE serverId = :serverId")
    abstract fun getFilters(serverId : Int) : List<StkVodFilterEntity>

    @Query("SELECT * FROM stk_filters WHERE serverId = :serverId AND vodType = :vodType")
    abstract fun getFilters(serverId : Int, vodType: Int) : List<StkVodFilterEntity>

    @Query("SELECT * FROM stk_filters WHERE serverId = :serverId AND vodType = :vodType AND filterType = :filterType")
    abstract fun getFilters(serverId : Int, vodType: Int, filterType: Int) : List<StkVodFilterEntity>

    /**
     * Clears every filter of a server whatever its type; the two-argument form keeps the server's
     * other vod types.
     */
    @Query("DELETE FROM stk_filters WHERE serverId = :serverId")
    abstract fun delete(serverId: Int)

    @Query("DELETE FROM stk_filters WHERE serverId = :serverId AND vodType = :vodType")
    abstract fun delete(serverId: Int, vodType: Int)
}
