/*
 * Defines the Room row for one favorited VOD item, stored in the "favorite" table. The row holds
 * the item's identity, its display metadata and some series bookkeeping: record time, season and
 * episode counts and the last series update time. Columns named through the companion constants
 * get snake_case names. Every other property becomes a column named after the property itself.
 */
package tv.solvinia.molprovider.module.db.vod.content

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * The composite key includes categoryId, so the same stream on one server and protocol, favorited
 * under two categories, is stored as two rows. Saving again under an existing key combination
 * targets the same row.
 */
@Entity(
    tableName = VodFavoriteEntity.TB_NAME,
    primaryKeys = [
        VodFavoriteEntity.COLUMN_SERVER_ID,
        VodFavoriteEntity.COLUMN_CATEGORY_ID,
        VodFavoriteEntity.COLUMN_STREAM_TYPE,
        VodFavoriteEntity.COLUMN_STREAM_ID,
        VodFavoriteEntity.COLUMN_PROTOCOL
    ]
)
@Keep
data class VodFavoriteEntity(
    @ColumnInfo(name = COLUMN_PROTOCOL) val protocol: String,
    @ColumnInfo(name = COLUMN_SERVER_ID) val serverId: Int,
    @ColumnInfo(name = COLUMN_CATEGORY_ID) val categoryId: String,
    @ColumnInfo(name = COLUMN_STREAM_TYPE) val streamType: Int,
    @ColumnInfo(name = COLUMN_STREAM_ID) val streamId: String,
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
    @ColumnInfo(name = COLUMN_RECORD_TIME) val recordTime: Long,
    @ColumnInfo(name = COLUMN_SEASON_COUNT) val seasonCount: Int,
    @ColumnInfo(name = COLUMN_EPISODE_COUNT) val episodeCount: Int,
    @ColumnInfo(name = COLUMN_SERIES_LAST_UPDATE_TIME) val seriesLastUpdateTimeMs: Long,
) {
    // These constants feed the annotations above and can be reused in query strings. Changing a
    // value renames a table or column, which changes the Room schema.
    companion object {
        const val TB_NAME = "favorite"
        const val COLUMN_PROTOCOL = "protocol"
        const val COLUMN_SERVER_ID = "server_id"
        const val COLUMN_CATEGORY_ID = "category_id"
        const val COLUMN_STREAM_TYPE = "stream_type"
        const val COLUMN_STREAM_ID = "stream_id"
        const val COLUMN_RECORD_TIME = "record_time"
        const val COLUMN_SEASON_COUNT = "season_count"
        const val COLUMN_EPISODE_COUNT = "episode_count"
        const val COLUMN_SERIES_LAST_UPDATE_TIME = "series_last_update_time"
    }
}
