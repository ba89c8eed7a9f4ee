package tv.solvinia.molprovider.module.db.live.option

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity(
    tableName = LiveOptChannelHiddenEntity.TB_NAME
)
/**
 * Insert with number 0 to get a generated key. The DAO queries never filter on tunerTsId.
 */
data class LiveOptChannelHiddenEntity(
    @PrimaryKey(autoGenerate = true)
    val number: Int,
    val serverId: Int,
    val channelType: Int,
    val streamId: Long,
    val groupId: Int,
    val tunerNetId: Int = 0,
    val tunerTpId: Int = 0,
    val tunerTsId: Int = 0,
) {
    companion object {
        const val TB_NAME = "channel_opt_hidden"
    }
}
