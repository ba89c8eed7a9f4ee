/*
 * Holds one watch-history record for a video-on-demand item as an immutable data class, with the
 * table name and some column names kept as constants in its companion object. Season and episode
 * IDs default to the empty string, so a record can be built without them.
 */
package tv.solvinia.molprovider.module.db.vod.content

import androidx.annotation.Keep

@Keep
data class VodHistoryEntity(
    val protocol: String,
    val serverId: Int,
    val categoryId: String,
    val streamType: Int,
    val streamId: String,
    val seasonId: String = EMPTY,
    val episodeId: String = EMPTY,
    val vodName: String,
    val number: Int,
    val poster: String?,
    val genres: String?,
    val director: String?,
    val actors: String?,
    val description: String?,
    val duration: Int,
    val adult: Int,
    val year: String?,
    val rating: String?,
    val updateDate: String?,
    val stkOName: String?,
    val stkFName: String?,
    val stkIsSeries: Int,
    val stkSeries: String?,
    val stkStatus: Int,
    val kinopoiskId: String?,
    val stkAge: String?,
    val stkAutoCompeteProvider: String?,
    val stkFav: Int,
    val stkCmd: String?,
    val stkHasFiles: Int,
    val xtcContainerExtension: String?,
    val xtcBackdropArr: String?,
    val xtcYoutubeTrailer: String?,
    val seasonNum: Int,
    val episodeNum: Int,
    val episodePlot: String?,
    val episodeDuration: Int,
    val episodeRating: String?,
    val episodeExtension: String?,
    val playbackPosition: Long,
    val playbackDuration: Long,
    val recordTime: Long,
) {
    companion object {
        const val TB_NAME = "history"

        /**
         * The default for seasonId and episodeId, which keeps both non-null when no value is
         * given.
         */
        const val EMPTY = ""

        /**
         * Each column name is the snake_case form of the matching property; only these sixteen
         * columns have constants here.
         */
        const val COLUMN_PROTOCOL = "protocol"
        const val COLUMN_SERVER_ID = "server_id"
        const val COLUMN_CATEGORY_ID = "category_id"
        const val COLUMN_STREAM_TYPE = "stream_type"
        const val COLUMN_STREAM_ID = "stream_id"
        const val COLUMN_SEASON_ID = "season_id"
        const val COLUMN_EPISODE_ID = "episode_id"
        const val COLUMN_SEASON_NUM = "season_num"
        const val COLUMN_EPISODE_NUM = "episode_num"
        const val COLUMN_EPISODE_PLOT = "episode_plot"
        const val COLUMN_EPISODE_DURATION = "episode_duration"
        const val COLUMN_EPISODE_RATING = "episode_rating"
        const val COLUMN_EPISODE_EXTENSION = "episode_extension"
        /**
         * Playback position and duration are stored as Long, unlike the Int duration fields.
         */
        const val COLUMN_PLAYBACK_POSITION = "playback_position"
        const val COLUMN_PLAYBACK_DURATION = "playback_duration"
        const val COLUMN_RECORD_TIME = "record_time"
    }
}
