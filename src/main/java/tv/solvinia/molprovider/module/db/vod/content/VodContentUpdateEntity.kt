/*
 * Describes one row of the content-update table as a Room entity, with an auto-numbered key and a
 * unique five-column index that stops duplicate content rows.
 */
package tv.solvinia.molprovider.module.db.vod.content

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * SQLite treats NULLs as distinct in a unique index, so two rows that differ only in having a null
 * xtcStreamType do not conflict.
 */
@Entity(
    tableName = VodContentUpdateEntity.TB_NAME,
    indices = [
        Index(value = ["key", "serverId", "vodId", "vodType", "xtcStreamType"], unique = true)
    ]
)
/**
 * With autoGenerate, passing number = 0 on insert lets Room assign the next row id.
 */
data class VodContentUpdateEntity(
    @PrimaryKey(autoGenerate = true) val number: Int,
    @ColumnInfo(index = true) val key: String,
    val serverId: Int,
    val vodType: Int,
    val vodId: String,
    val name: String,
    val groupId: String?,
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
    @ColumnInfo(name = "xtcStreamType") val xtcStreamType: String?,
    @ColumnInfo(name = "xtcContainerExtension") val xtcContainerExtension: String?,
    @ColumnInfo(name = "xtcBackdropArr") val xtcBackdropArr: String?,
    @ColumnInfo(name = "xtcYoutubeTrailer") val xtcYoutubeTrailer: String?
) {
    companion object {
        const val TB_NAME = "contents_update"
    }
}
