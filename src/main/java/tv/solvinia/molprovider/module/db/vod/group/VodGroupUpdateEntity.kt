/*
 * Staging row with the same fields in the same order as VodGroupEntity, because the SELECT * copy
 * into groups matches columns by position.
 */
package tv.solvinia.molprovider.module.db.vod.group

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = VodGroupUpdateEntity.TB_NAME)
data class VodGroupUpdateEntity(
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
        const val TB_NAME: String = "groups_update"
    }
}
