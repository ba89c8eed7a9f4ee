/*
 * Mirrors LiveGroupEntity column for column in the groups_update table, so
 * moveDataToLiveGroupTable can copy rows by column name.
 */
package tv.solvinia.molprovider.module.db.live.group

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index

@Entity(
    tableName = LiveGroupUpdateEntity.TB_NAME,
    primaryKeys = ["key"],
    indices = [Index(value = ["number"], unique = true)]
)
data class LiveGroupUpdateEntity(
    val number: Int,
    @ColumnInfo(name = "key") val key: String,             // {serverId}_{channelType}_{groupId}
    val serverId: Int,
    val channelType: Int,
    val groupId: Int,
    val name: String,
    val adult: Int = 0    // 1:19
)
{
    companion object {
        /**
         * Only the value 1 counts as adult, the same test LiveGroupEntity.isAdult applies once the
         * row is copied into groups.
         */
        fun isAdult(adult: Int): Boolean {
            return adult == 1
        }
        const val TB_NAME = "groups_update"
    }
    fun isAdult(): Boolean {
        return isAdult(adult)
    }
}
