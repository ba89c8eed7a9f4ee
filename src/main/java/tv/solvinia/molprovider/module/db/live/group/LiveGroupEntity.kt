/*
 * Describes one row of the groups table, keyed by a string joined from serverId, channelType and
 * groupId, with number unique across all rows.
 */
package tv.solvinia.molprovider.module.db.live.group

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index

@Entity(
    tableName = LiveGroupEntity.TB_NAME,
    primaryKeys = ["key"],
    indices = [Index(value = ["number"], unique = true)]
)
data class LiveGroupEntity(
    val number: Int,
    @ColumnInfo(name = "key") val key: String,             // {serverId}_{channelType}_{groupId}
    val serverId: Int,
    val channelType: Int,
    val groupId: Int,
    val name: String,
    val adult: Int = 0    // 1:19
) {
    companion object {
        // Pseudo group ids for "all channels" and "channels without a group"
        const val ALL_GROUP_ID = Int.MAX_VALUE
        const val NO_GROUP_ID = 0
        /**
         * For example serverId 3, channelType 1 and groupId 42 give "3_1_42", the same shape the
         * key column holds.
         */
        fun buildKey(serverId: Int, channelType: Int, groupId: Int): String{
            return "${serverId}_${channelType}_$groupId"
        }

        /**
         * Only the value 1 counts as adult; 0, 2 or any other value returns false.
         */
        fun isAdult(adult: Int): Boolean {
            return adult == 1
        }

        fun isAll(groupId: Int): Boolean {
            return groupId == ALL_GROUP_ID
        }

        fun isNoGroup(groupId: Int): Boolean {
            return groupId == NO_GROUP_ID
        }

        const val TB_NAME = "groups"
    }

    /**
     * These instance checks pass the row's own fields to the companion tests above.
     */
    fun isAll(): Boolean {
        return isAll(groupId)
    }

    fun isNoGroup(): Boolean {
        return isNoGroup(groupId)
    }

    fun isAdult(): Boolean {
        return isAdult(adult)
    }
}
