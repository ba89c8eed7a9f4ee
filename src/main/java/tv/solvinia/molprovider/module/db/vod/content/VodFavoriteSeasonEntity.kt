/*
 * Room row for one season of a favorite stream. Its key is protocol, server id, category id,
 * stream type, stream id and season number, so saving the same season again lands on the same key.
 * Episode count, the new-added and user-confirm flags and the update time are vars, so a loaded
 * row can be changed and written back. The flags are stored as Int and read through the two
 * boolean helpers.
 */
package tv.solvinia.molprovider.module.db.vod.content

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity

@Keep
@Entity(
    tableName = VodFavoriteSeasonEntity.TB_NAME,
    primaryKeys = [
        "protocol",
        "server_id",
        "category_id",
        "stream_type",
        "stream_id",
        "season_number"
    ]
)
data class VodFavoriteSeasonEntity(
    val protocol: String,
    @ColumnInfo(name = "server_id") val serverId: Int,
    @ColumnInfo(name = "category_id") val categoryId: String,
    @ColumnInfo(name = "stream_type") val streamType: Int,
    @ColumnInfo(name = "stream_id") val streamId: String,
    @ColumnInfo(name = VodFavoriteSeasonEntity.COLUMN_SEASON_NUMBER) val seasonNumber: Int,
    @ColumnInfo(name = VodFavoriteSeasonEntity.COLUMN_EPISODE_COUNT) var episodeCount: Int,
    @ColumnInfo(name = VodFavoriteSeasonEntity.COLUMN_NEW_ADDED) var newAdded: Int,
    @ColumnInfo(name = VodFavoriteSeasonEntity.COLUMN_USER_CONFIRM) var userConfirm: Int,
    @ColumnInfo(name = VodFavoriteSeasonEntity.COLUMN_UPDATE_TIME_MS) var updateTimeMs: Long,
) {

    /**
     * Table and column names are constants so the entity annotations and SQL strings can share one
     * spelling.
     */
    companion object {
        const val TB_NAME = "favorite_season"
        const val COLUMN_SEASON_NUMBER = "season_number"
        const val COLUMN_EPISODE_COUNT = "episode_count"
        const val COLUMN_NEW_ADDED = "new_added"
        const val COLUMN_USER_CONFIRM = "user_confirm"
        const val COLUMN_UPDATE_TIME_MS = "update_time_ms"
    }

    /**
     * Only exactly 1 reads as true; 0, 2 or -1 all give false, and the same holds for
     * isUserConfirm.
     */
    fun isNewAdded(): Boolean = newAdded == 1

    fun isUserConfirm(): Boolean = userConfirm == 1

}
