/*
 * Records, reads and deletes playback history for a series whose episodes are addressed by a
 * single number, nativeEpisode, with no separate season. The value -1 means no episode is known.
 * In that case recording is skipped, and reading falls back to the latest entry for the stream. A
 * stored entry is built by buildStalkerFlatSeriesHistoryEntity from the History plus the parcelled
 * stream entity and episode, then inserted through the history DAO.
 */
package tv.solvinia.stream.repository.persistence.helper

import android.os.Parcel
import android.os.Parcelable
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.core.buildStalkerFlatSeriesHistoryEntity
import tv.solvinia.stream.core.toHistory
import tv.solvinia.stream.model.History
import tv.solvinia.stream.model.Identifier
import tv.solvinia.stream.model.support.HistoryHelper

class StalkerFlatTvHistoryHelperImpl(
    val identifier: Identifier,
    val nativeStream: VodContentEntity,
    val nativeEpisode: Int
) : BasePersistenceHelper(), HistoryHelper {

    companion object CREATOR : Parcelable.Creator<StalkerFlatTvHistoryHelperImpl> {
        override fun createFromParcel(parcel: Parcel): StalkerFlatTvHistoryHelperImpl {
            return StalkerFlatTvHistoryHelperImpl(parcel)
        }

        override fun newArray(size: Int): Array<StalkerFlatTvHistoryHelperImpl?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the identifier string, the stream entity and the episode number in the order
     * writeToParcel writes them. Either !! throws if its value is missing.
     */
    constructor(parcel: Parcel) : this(
        Identifier.deserialize(parcel.readString()!!),
        parcel.readParcelable(VodContentEntity::class.java.classLoader)!!,
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(identifier.serialize())
        parcel.writeParcelable(nativeStream, flags)
        parcel.writeInt(nativeEpisode)
    }

    override fun describeContents(): Int = 0

    override suspend fun recordHistoryInternal(history: History) {
        // With nativeEpisode at -1 nothing is written, so a later read returns the stream's latest
        // earlier entry or the empty History.
        if (nativeEpisode != -1) {
            val entity = buildStalkerFlatSeriesHistoryEntity(
                history.identifier,
                nativeStream,
                nativeEpisode,
                history.position,
                history.duration,
                history.recordTime
            )
            database.historyDao.insert(entity)
        }
    }

    override suspend fun removeHistoryInternal() {
        // Passes protocol, server, category, provider key and stream, but no season or episode.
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
            // With a known episode, the lookup matches the identifier's season and episode ids
            // exactly; otherwise it takes the most recent entry for the stream.
            if (nativeEpisode != -1) {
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
        // When nothing is stored, position, duration and record time all come back as -1.
        return entity?.toHistory()
            ?: History(identifier, position = -1L, duration = -1L, recordTime = -1L)
    }

}
