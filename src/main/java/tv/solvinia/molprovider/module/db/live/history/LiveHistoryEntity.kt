/*
 * Describes one history row, keyed by the caller-supplied number that LiveHistoryDao orders and
 * trims by.
 */
package tv.solvinia.molprovider.module.db.live.history

import androidx.annotation.Keep
import androidx.room.Entity

@Entity(
    tableName = LiveHistoryEntity.TB_NAME,
    primaryKeys = ["number"]
)
@Keep
data class LiveHistoryEntity(
    val number: Int,
    val serverId: Int = 0,
    val channelType: Int = 0,
    val streamId: Long = 0,
    val groupId: Int,
    val groupUid: String,
    val channelUrl: String = "url",
    val tunerNetId: Int = NET_DEFAULT,
    val tunerTpId: Int = TP_DEFAULT,
    val tunerTsId: Int = TS_DEFAULT,
) {
    companion object {
        const val TB_NAME = "history"
        /**
         * These -1 tuner defaults are the values the tuner-id overloads in LiveHistoryDao must be
         * given to match rows saved without tuner ids.
         */
        const val NET_DEFAULT = -1
        const val TP_DEFAULT = -1
        const val TS_DEFAULT = -1
    }
}
