/*
 * Room row for opt_group holding hidden and lock values per server, type and group. Both default
 * to 0 in the schema but must be passed to the Kotlin constructor, and _key is the only primary
 * key.
 */
package tv.solvinia.molprovider.module.db.vod.option

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(
    tableName = VodOptGroupEntity.TB_NAME,
    primaryKeys = ["_key"]
)
@Keep
data class VodOptGroupEntity(
    @ColumnInfo(name = "_key")
    val key: String,
    @ColumnInfo(name = "server_id")
    val serverId: Int,
    @ColumnInfo(name = "vod_type")
    val vodType: Int,
    @ColumnInfo(name = "vod_group_id")
    val vodGroupId: String,
    @ColumnInfo(defaultValue = "0")
    val hidden: Int,
    @ColumnInfo(defaultValue = "0")
    val lock: Int
) {
    companion object {
        const val TB_NAME = "opt_group"
    }
}
