/*
 * Room entity for group_opt_lock: each row marks one group_id as locked for a number, server and
 * channel type. All four columns form the key, so each combination is stored once.
 */
package tv.solvinia.molprovider.module.db.live.option

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity

@Keep
@Entity(
    tableName = LiveOptGroupLockEntity.TB_NAME,
    primaryKeys = ["number", "server_id", "channel_type", "group_id"]
)
data class LiveOptGroupLockEntity(
    val number: Int,
    @ColumnInfo(name = "server_id")
    val serverId: Int,
    @ColumnInfo(name = "channel_type")
    val channelType: Int,
    @ColumnInfo(name = "group_id")
    val groupId: Int
) {
    companion object {
        const val TB_NAME = "group_opt_lock"
    }
}
