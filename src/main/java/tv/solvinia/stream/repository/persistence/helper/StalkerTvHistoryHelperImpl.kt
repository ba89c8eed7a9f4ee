/*
 * Records, reads and deletes playback history for an episode that needs both a stream entity and a
 * separate, possibly null, series entity. An entry is written only when the series entity is
 * present and nativeEpisode is not -1. It is built by buildStalkerTvHistoryEntity and inserted
 * through the history DAO. Reading uses the same condition to choose between an exact
 * season-and-episode lookup and the latest entry for the stream. All three values travel through
 * the parcel along with the identifier.
 */
package tv.solvinia.stream.repository.persistence.helper

import android.os.Parcel
import android.os.Parcelable
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.core.buildStalkerTvHistoryEntity
import tv.solvinia.stream.core.toHistory
import tv.solvinia.stream.model.History
import tv.solvinia.stream.model.Identifier
import tv.solvinia.stream.model.support.HistoryHelper

/**
 * nativeSeries may be null; together with nativeEpisode at -1, this marks the helper as not tied
 * to a specific episode.
 */
class StalkerTvHistoryHelperImpl(
    val identifier: Identifier,
    val nativeStream: VodContentEntity,
    val nativeSeries: VodContentEntity?,
    val nativeEpisode: Int
) : BasePersistenceHelper(), HistoryHelper {

    companion object CREATOR : Parcelable.Creator<StalkerTvHistoryHelperImpl> {
        override fun createFromParcel(parcel: Parcel): StalkerTvHistoryHelperImpl {
            return StalkerTvHistoryHelperImpl(parcel)
        }

        override fun newArray(size: Int): Array<StalkerTvHistoryHelperImpl?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * nativeSeries is read without !!, because writeToParcel can write null for it, while the
     * stream entity must be present.
     */
    constructor(parcel: Parcel) : this(
        Identifier.deserialize(parcel.readString()!!),
        parcel.readParcelable(VodContentEntity::class.java.classLoader)!!,
        parcel.readParcelable(VodContentEntity::class.java.classLoader),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(identifier.serialize())
        parcel.writeParcelable(nativeStream, flags)
        parcel.writeParcelable(nativeSeries, flags)
        parcel.writeInt(nativeEpisode)
    }

    override fun describeContents(): Int = 0

    override suspend fun recordHistoryInternal(history: History) {
        // For example, a null series with episode 3 writes nothing, and neither does a series with
        // episode -1.
        if (nativeSeries != null && nativeEpisode != -1) {
            val entity = buildStalkerTvHistoryEntity(
                history.identifier,
                nativeStream,
                nativeSeries,
                nativeEpisode,
                history.position,
                history.duration,
                history.recordTime
            )
            database.historyDao.insert(entity)
        }
    }

    /**
     * Deletes by protocol, server, category, provider key and stream, with no season or episode
     * passed.
     */
    override suspend fun removeHistoryInternal() {
        with(identifier) {
            database.historyDao.deleteBy(
                protocol.key,
                serverId,
                categoryId,
                streamType.providerKey,
                streamId
            )
        }
    }

    override suspend fun getHistoryInternal(): History {
        val entity = with(database.historyDao) {
            // This condition matches the one in recordHistoryInternal, so exact reads happen only
            // for helpers that can write exact entries.
            if (nativeSeries != null && nativeEpisode != -1) {
                with(identifier) {
                    getHistoryBy(
                        protocol.key,
                        serverId,
                        categoryId,
                        streamType.providerKey,
                        streamId,
                        seasonId,
                        episodeId
                    )
                }
            } else {
                with(identifier) {
                    getLatestHistoryBy(
                        protocol.key,
                        serverId,
                        categoryId,
                        streamType.providerKey,
                        streamId
                    )
                }
            }
        }
        // If no entry is found, the History returned has position, duration and record time all
        // set to -1.
        return entity?.toHistory()
            ?: History(identifier, position = -1L, duration = -1L, recordTime = -1L)
    }

}
