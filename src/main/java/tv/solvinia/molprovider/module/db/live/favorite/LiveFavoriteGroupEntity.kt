/*
 * Defines the favorite_group row: a named group keyed by group_id together with channel_type, with
 * a position that getGroups uses to order groups.
 */
package tv.solvinia.molprovider.module.db.live.favorite

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(
    tableName = LiveFavoriteGroupEntity.TB_NAME,
    primaryKeys = ["group_id", "channel_type"]
)
@Keep
data class LiveFavoriteGroupEntity(
    val number: Int,
    @ColumnInfo(name = "group_id") val groupId: Int,
    @ColumnInfo(name = "channel_type") val channelType: Int,
    @ColumnInfo(name = "group_name") val groupName: String,
    val position: Int,
) {
    companion object {
        const val TB_NAME = "favorite_group"
    }
}
