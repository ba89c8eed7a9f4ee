/*
 * Room row for opt_pin_group: one pinned group per server, type and group id, with an integer
 * position whose schema default is 0 and _key as the only primary key.
 */
package tv.solvinia.molprovider.module.db.vod.option

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(
    tableName = VodOptPinGroupEntity.TB_NAME,
    primaryKeys = ["_key"]
)
@Keep
data class VodOptPinGroupEntity(
    @ColumnInfo(name = "_key")
    val key: String,
    @ColumnInfo(name = "server_id")
    val serverId: Int,
    @ColumnInfo(name = "vod_type")
    val vodType: Int,
    @ColumnInfo(name = "vod_group_id")
    val vodGroupId: String,
    @ColumnInfo(defaultValue = "0")
    val position: Int
) {
    companion object {
        const val TB_NAME = "opt_pin_group"
    }
}
