/*
 * Room row of the stk_filters table, identified by key alone; serverId, vodType and filterType are
 * the columns the DAO filters on.
 */
package tv.solvinia.molprovider.module.db.vod.stkfilter

import androidx.room.Entity

@Entity(tableName = StkVodFilterEntity.TB_NAME, primaryKeys = ["key"])
data class StkVodFilterEntity(
    val key: String,
    val serverId: Int,
    val vodType: Int,
    val filterId: String,
    val filterTitle: String,
    val filterType: Int,
){
    companion object {
        const val TB_NAME = "stk_filters"
    }
}
