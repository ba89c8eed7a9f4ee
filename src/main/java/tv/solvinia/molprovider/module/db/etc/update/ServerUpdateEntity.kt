/*
 * Room entity for one row of server_update_mgr, keyed by serverId. It carries update times,
 * status, error reason and two groups of seven content counts. The constructor has no default
 * values, so building a row means supplying all twenty fields. Every field has a non-null Kotlin
 * type. serverId is a val; the others are vars and can be changed in memory.
 */
package tv.solvinia.molprovider.module.db.etc.update

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = ServerUpdateEntity.TB_NAME)
data class ServerUpdateEntity (
    @PrimaryKey
    @ColumnInfo(name = "server_id")
    val serverId: Int,
    @ColumnInfo(name = "last_request_server_update_time_ms")
    var lastRequestServerUpdateTimeMs: Long,
    @ColumnInfo(name = "last_success_server_update_time_ms")
    var lastSuccessServerUpdateTimeMs: Long,
    @ColumnInfo(name = "last_server_update_status")
    var lastServerUpdateStatus: Int,
    @ColumnInfo(name = "last_server_update_error_reason")
    var lastServerUpdateErrorReason: String,
    @ColumnInfo(name = "last_apply_time_ms")
    var lastApplyTimeMs: Long,
    @ColumnInfo(name = "tv_group_count")
    var tvGroupCount: Int,
    @ColumnInfo(name = "tv_channel_count")
    var tvChannelCount: Int,
    @ColumnInfo(name = "radio_channel_count")
    var radioChannelCount: Int,
    @ColumnInfo(name = "vod_group_count")
    var vodGroupCount: Int,
    @ColumnInfo(name = "vod_content_count")
    var vodContentCount: Int,
    @ColumnInfo(name = "series_group_count")
    var seriesGroupCount: Int,
    @ColumnInfo(name = "series_content_count")
    var seriesContentCount: Int,
    @ColumnInfo(name = "last_update_tv_group_count")
    var lastUpdateTvGroupCount: Int,
    @ColumnInfo(name = "last_update_tv_channel_count")
    var lastUpdateTvChannelCount: Int,
    @ColumnInfo(name = "last_update_radio_channel_count")
    var lastUpdateRadioChannelCount: Int,
    @ColumnInfo(name = "last_update_vod_group_count")
    var lastUpdateVodGroupCount: Int,
    @ColumnInfo(name = "last_update_vod_content_count")
    var lastUpdateVodContentCount: Int,
    @ColumnInfo(name = "last_update_series_group_count")
    var lastUpdateSeriesGroupCount: Int,
    @ColumnInfo(name = "last_update_series_content_count")
    var lastUpdateSeriesContentCount: Int,
) {
    // Replaces the data-class toString. The text lists every field except
    // lastServerUpdateErrorReason and ends with a trailing ", ".
    override fun toString(): String {
        return "[ServerUpdateEntity] - serverId:$serverId, lastServerUpdateStatus:$lastServerUpdateStatus, lastRequestServerUpdateTimeMs:$lastRequestServerUpdateTimeMs, lastSuccessServerUpdateTimeMs:$lastSuccessServerUpdateTimeMs, lastApplyTimeMs:$lastApplyTimeMs, tvGroupCount:$tvGroupCount, tvChannelCount:$tvChannelCount, radioChannelCount:$radioChannelCount, vodGroupCount:$vodGroupCount, vodContentCount:$vodContentCount, seriesGroupCount:$seriesGroupCount, seriesContentCount:$seriesContentCount, lastUpdateTvGroupCount:$lastUpdateTvGroupCount, lastUpdateTvChannelCount:$lastUpdateTvChannelCount, lastUpdateRadioChannelCount:$lastUpdateRadioChannelCount, lastUpdateVodGroupCount:$lastUpdateVodGroupCount, lastUpdateVodContentCount:$lastUpdateVodContentCount, lastUpdateSeriesGroupCount:$lastUpdateSeriesGroupCount, lastUpdateSeriesContentCount:$lastUpdateSeriesContentCount, "
    }

    companion object {
        const val TB_NAME = "server_update_mgr"
    }
}
