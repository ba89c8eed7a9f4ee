/*
 * Room entity for one VOD group row, identified by a string key that joins server id, vod type and
 * group id. The number field sets the order used by the DAO's sorted queries.
 */
package tv.solvinia.molprovider.module.db.vod.group

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = VodGroupEntity.TB_NAME)
data class VodGroupEntity(
    val number: Int,
    @PrimaryKey
    val key: String,
    val serverId: Int,
    val vodType: Int,
    val groupId: String,
    val groupName: String,
    val isAdult: Int = 0,
) {
    companion object {
        const val TB_NAME: String = "groups"
        const val NUMBER: String = "number"
        const val NO_GROUP_ID: Int = 0
        /**
         * Example: serverId 3, vodType 1 and groupId "12" give "3_1_12".
         */
        fun buildKey(serverId: Int, vodType: Int, groupId: String): String {
            return "${serverId}_${vodType}_$groupId"
        }
    }
}
