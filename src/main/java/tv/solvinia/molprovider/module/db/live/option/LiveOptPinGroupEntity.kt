/*
 * Room entity for group_opt_pingroup: the key is number, server and channel type, so each
 * combination holds one pinned group_id. position sets that row's place in the position-sorted
 * list.
 */
package tv.solvinia.molprovider.module.db.live.option

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity

@Keep
@Entity(
    tableName = LiveOptPinGroupEntity.TB_NAME,
    primaryKeys = ["number", "server_id", "channel_type"]
)
data class LiveOptPinGroupEntity(
    val number: Int,
    @ColumnInfo(name = "server_id")
    val serverId: Int,
    @ColumnInfo(name = "channel_type")
    val channelType: Int,
    @ColumnInfo(name = "group_id")
    val groupId: Int,
    val position: Int,
) {
    companion object {
        const val TB_NAME = "group_opt_pingroup"
    }
}
