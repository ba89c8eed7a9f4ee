/*
 * Room entity for table channel_opt_subtitle, storing one subtitle string per channel key. The key
 * spans seven columns, and the three tuner ids default to 0 in both Kotlin and the schema.
 * channel_type is stored but is not part of the key, so two rows that differ only in it collide.
 * The subtitle column compares case-insensitively.
 */
package tv.solvinia.molprovider.module.db.live.option

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity

@Keep
@Entity(
    tableName = LiveOptChannelSubtitleEntity.TB_NAME,
    primaryKeys = [
        "number",
        "server_id",
        "stream_id",
        "group_id",
        "tuner_net_id",
        "tuner_tp_id",
        "tuner_ts_id"
    ]
)
data class LiveOptChannelSubtitleEntity(
    val number: Int,
    @ColumnInfo(name = "server_id")
    val serverId: Int,
    @ColumnInfo(name = "channel_type")
    val channelType: Int,
    @ColumnInfo(name = "stream_id")
    val streamId: Long,
    @ColumnInfo(name = "group_id")
    val groupId: Int,
    @ColumnInfo(name = "tuner_net_id", defaultValue = "0")
    val tunerNetId: Int = 0,
    @ColumnInfo(name = "tuner_tp_id", defaultValue = "0")
    val tunerTpId: Int = 0,
    @ColumnInfo(name = "tuner_ts_id", defaultValue = "0")
    val tunerTsId: Int = 0,
    @ColumnInfo(collate = ColumnInfo.NOCASE)
    val subtitle: String = ""
) {
    companion object {
        /**
         * Used by the annotation and by queries, so the table name is written only once.
         */
        const val TB_NAME = "channel_opt_subtitle"
    }
}
