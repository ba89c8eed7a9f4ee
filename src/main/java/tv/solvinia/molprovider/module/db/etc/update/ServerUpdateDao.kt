/*
 * Room data-access object for server_update_mgr, which holds at most one row per server, keyed by
 * server_id. Each UPDATE touches only the row whose server_id matches. If that row does not exist,
 * the UPDATE changes nothing, so the row must be inserted first. The row tracks request, success
 * and apply times, a status and error reason, and two sets of seven counts. The current counts are
 * written by updateLastUpdatedInfo and updateCount and reset by updateLastApplyTimeMs. The
 * last_update_* counts are written only by updateLastUpdatedCount.
 */
package tv.solvinia.molprovider.module.db.etc.update

import androidx.room.Dao
import androidx.room.Query
import tv.solvinia.molprovider.module.db.BaseDao

@Dao
abstract class ServerUpdateDao: BaseDao<ServerUpdateEntity> {

    @Query("DELETE FROM server_update_mgr")
    abstract fun deleteAll()

    /**
     * The id here is matched against server_id, the table's primary key.
     */
    @Query("DELETE FROM server_update_mgr WHERE server_id = :id")
    abstract fun delete(id: Int)

    /**
     * Sets the request time and status in one statement; the success time and counts stay as they
     * were.
     */
    @Query("UPDATE server_update_mgr SET last_request_server_update_time_ms = :requestTimeMs, last_server_update_status = :status WHERE server_id = :id")
    abstract fun updateLastRequestTimeMs(id: Int, requestTimeMs: Long, status: Int)

    /**
     * Sets the success time and status; the request time stays as it was.
     */
    @Query("UPDATE server_update_mgr SET last_success_server_update_time_ms = :successTimeMs, last_server_update_status = :status WHERE server_id = :id")
    abstract fun updateLastSuccessTimeMs(id: Int, successTimeMs: Long, status: Int)

    /**
     * Writes both timestamps, the status and all seven current counts in a single statement, so no
     * reader sees them half updated. The error reason and the last_update_* counts are not
     * touched.
     */
    @Query("UPDATE server_update_mgr SET last_request_server_update_time_ms = :requestTimeMs, last_success_server_update_time_ms = :successTimeMs, last_server_update_status = :status, tv_group_count = :tvGroupCount, tv_channel_count = :tvChannelCount, radio_channel_count = :radioChannelCount, vod_group_count = :vodGroupCount, vod_content_count = :vodContentCount, series_group_count = :seriesGroupCount, series_content_count = :seriesContentCount WHERE server_id  = :id")
    abstract fun updateLastUpdatedInfo(id: Int, requestTimeMs: Long, successTimeMs: Long, status: Int, tvGroupCount: Int, tvChannelCount: Int, radioChannelCount: Int, vodGroupCount: Int, vodContentCount: Int, seriesGroupCount: Int, seriesContentCount: Int)

    /**
     * Changes only the seven current counts; times and status stay as they were.
     */
    @Query("UPDATE server_update_mgr SET tv_group_count = :tvGroupCount, tv_channel_count = :tvChannelCount, radio_channel_count = :radioChannelCount, vod_group_count = :vodGroupCount, vod_content_count = :vodContentCount, series_group_count = :seriesGroupCount, series_content_count = :seriesContentCount WHERE server_id  = :id")
    abstract fun updateCount(id: Int, tvGroupCount: Int, tvChannelCount: Int, radioChannelCount: Int, vodGroupCount: Int, vodContentCount: Int, seriesGroupCount: Int, seriesContentCount: Int)

    /**
     * Unlike updateFailStatus, this leaves last_server_update_error_reason as it was.
     */
    @Query("UPDATE server_update_mgr SET last_server_update_status = :status WHERE server_id  = :id")
    abstract fun updateLastStatus(id: Int, status: Int)

    @Query("UPDATE server_update_mgr SET last_server_update_status = :status, last_server_update_error_reason = :errorReason WHERE server_id  = :id")
    abstract fun updateFailStatus(id: Int, status: Int, errorReason: String)

    /**
     * Besides recording the apply time, this resets all seven current counts to 0. For example, a
     * tv_channel_count of 120 becomes 0. The last_update_* counts are left unchanged.
     */
    @Query("UPDATE server_update_mgr SET last_apply_time_ms = :applyTimeMs, tv_group_count = 0, tv_channel_count = 0, radio_channel_count = 0, vod_group_count = 0, vod_content_count = 0, series_group_count = 0, series_content_count = 0 WHERE server_id = :id")
    abstract fun updateLastApplyTimeMs(id: Int, applyTimeMs: Long)

    /**
     * server_id is the primary key, so at most one row matches; the result is null when none does.
     */
    @Query("SELECT * FROM server_update_mgr WHERE server_id =:id")
    abstract fun getServerUpdate(id: Int): ServerUpdateEntity?

    @Query("SELECT * FROM server_update_mgr")
    abstract fun getServerUpdateList(): List<ServerUpdateEntity>

    /**
     * Writes only the seven last_update_* count columns and no other column.
     */
    @Query("UPDATE server_update_mgr SET last_update_tv_group_count = :lastUpdateTvGroupCount, last_update_tv_channel_count = :lastUpdateTvChannelCount, last_update_radio_channel_count = :lastUpdateRadioChannelCount, last_update_vod_group_count = :lastUpdateVodGroupCount, last_update_vod_content_count = :lastUpdateVodContentCount, last_update_series_group_count = :lastUpdateSeriesGroupCount, last_update_series_content_count = :lastUpdateSeriesContentCount  WHERE server_id = :id")
    abstract fun updateLastUpdatedCount(id: Int, lastUpdateTvGroupCount: Int, lastUpdateTvChannelCount: Int, lastUpdateRadioChannelCount: Int, lastUpdateVodGroupCount: Int, lastUpdateVodContentCount: Int, lastUpdateSeriesGroupCount: Int, lastUpdateSeriesContentCount: Int)
}
