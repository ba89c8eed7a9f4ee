/*
 * Saves, reads and removes the watch position of one movie-style stream in the history table. Rows
 * are matched by the identifier's protocol, server, category, stream type and stream id, and reads
 * also match the season and episode ids. The helper can be passed as a Parcelable and rebuilt from
 * a parcel, and it carries the detail so it can choose the stored description.
 */
package tv.solvinia.stream.repository.persistence.helper

import android.os.Parcel
import android.os.Parcelable
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.core.buildMovieHistoryEntity
import tv.solvinia.stream.core.toHistory
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.History
import tv.solvinia.stream.model.Identifier
import tv.solvinia.stream.model.support.HistoryHelper

internal class MovieHistoryHelperImpl(
    val identifier: Identifier,
    val nativeStream: VodContentEntity,
    val detail: Detail
) : BasePersistenceHelper(), HistoryHelper {
    /**
     * Reads the identifier, stream and detail in the order writeToParcel writes them, and a null
     * value in any of them throws.
     */
    constructor(parcel: Parcel) : this(
        Identifier.deserialize(parcel.readString()!!),
        parcel.readParcelable<VodContentEntity>(VodContentEntity::class.java.classLoader)!!,
        parcel.readParcelable<Detail>(Detail::class.java.classLoader)!!
    )

    /**
     * The row is keyed by history.identifier, not this helper's identifier, so the two should
     * refer to the same item.
     */
    override suspend fun recordHistoryInternal(history: History) {
        val dao = database.historyDao

        // without a loaded detail the stream's own description is stored
        val description = if (detail == Detail.EMPTY_DETAIL) {
            nativeStream.description.orEmpty()
        } else {
            detail.description.orEmpty()
        }

        dao.insert(
            buildMovieHistoryEntity(
                history.identifier,
                nativeStream,
                history.position,
                history.duration,
                history.recordTime,
                description
            )
        )
    }

    /**
     * Passes only the five stream key parts, leaving out season and episode ids.
     */
    override suspend fun removeHistoryInternal() {
        database.historyDao.deleteBy(
            identifier.protocol.key,
            identifier.serverId,
            identifier.categoryId,
            identifier.streamType.providerKey,
            identifier.streamId
        )
    }

    /**
     * When no row matches, it returns a History with position, duration and recordTime all set to
     * -1, so callers always get a value and never null.
     */
    override suspend fun getHistoryInternal(): History {
        return database.historyDao.getHistoryBy(
            identifier.protocol.key,
            identifier.serverId,
            identifier.categoryId,
            identifier.streamType.providerKey,
            identifier.streamId,
            identifier.seasonId,
            identifier.episodeId
        )?.toHistory()
            ?: History(
                identifier = identifier,
                position = -1L,
                duration = -1L,
                recordTime = -1L
            )
    }

    override fun describeContents(): Int = 0

    /**
     * The order must stay identifier, stream, detail to match the parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(identifier.serialize())
        parcel.writeParcelable(nativeStream, 0)
        parcel.writeParcelable(detail, 0)
    }

    companion object CREATOR : Parcelable.Creator<MovieHistoryHelperImpl> {
        override fun createFromParcel(parcel: Parcel): MovieHistoryHelperImpl {
            return MovieHistoryHelperImpl(parcel)
        }

        override fun newArray(size: Int): Array<MovieHistoryHelperImpl?> {
            return arrayOfNulls(size)
        }
    }
}
