/*
 * Defines the Room row for opt_content: one record of playback and visibility options per server,
 * type, group, item, season and episode, with _key as the only primary key.
 */
package tv.solvinia.molprovider.module.db.vod.option

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * The ColumnInfo defaults shape only the table schema; the Kotlin constructor still requires
 * hidden, lock, audio and subtitle, while both delays also default in Kotlin.
 */
@Entity(
    tableName = VodOptContentEntity.TB_NAME,
    primaryKeys = ["_key"]
)
@Keep
data class VodOptContentEntity(
    @ColumnInfo(name = "_key")
    val key: String,
    @ColumnInfo(name = "server_id")
    val serverId: Int,
    @ColumnInfo(name = "vod_type")
    val vodType: Int,
    @ColumnInfo(name = "vod_group_id")
    val vodGroupId: String,
    @ColumnInfo(name = "vod_id")
    val vodId: String,
    @ColumnInfo(name = "vod_season_id")
    val vodSeasonId: String,
    @ColumnInfo(name = "vod_episode_id")
    val vodEpisodeId: String,
    @ColumnInfo(defaultValue = "0")
    val hidden: Int,
    @ColumnInfo(defaultValue = "0")
    val lock: Int,
    @ColumnInfo(defaultValue = "-1")
    val audio: String,
    @ColumnInfo(defaultValue = "-1")
    val subtitle: String,
    @ColumnInfo(defaultValue = "", name = "audio_delay")
    val audioDelay: String = "",
    @ColumnInfo(defaultValue = "", name = "subtitle_delay")
    val subtitleDelay: String = ""
) {
    companion object {
        const val TB_NAME = "opt_content"
    }
}
