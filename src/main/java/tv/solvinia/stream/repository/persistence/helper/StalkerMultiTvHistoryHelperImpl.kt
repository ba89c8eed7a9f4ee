/*
 * Records, reads and deletes playback history for a series addressed by a season number and an
 * episode number, with -1 meaning unknown. An entry is written only when both numbers are known.
 * It is built by buildStalkerMultiSeriesHistoryEntity from the History, the parcelled stream
 * entity, both numbers and the episode name. Reading depends only on the episode number: an exact
 * lookup by the identifier's season and episode ids, or else the latest entry for the stream.
 */
package tv.solvinia.stream.repository.persistence.helper

import android.os.Parcel
import android.os.Parcelable
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.core.buildStalkerMultiSeriesHistoryEntity
import tv.solvinia.stream.core.toHistory
import tv.solvinia.stream.model.History
import tv.solvinia.stream.model.Identifier
import tv.solvinia.stream.model.support.HistoryHelper

class StalkerMultiTvHistoryHelperImpl(
    val identifier: Identifier,
    val nativeStream: VodContentEntity,
    val seasonNumber: Int = -1,
    val episodeNumber: Int = -1,
    val episodeName: String = ""
) : BasePersistenceHelper(), HistoryHelper {

    companion object CREATOR : Parcelable.Creator<StalkerMultiTvHistoryHelperImpl> {
        override fun createFromParcel(parcel: Parcel): StalkerMultiTvHistoryHelperImpl {
            return StalkerMultiTvHistoryHelperImpl(parcel)
        }

        override fun newArray(size: Int): Array<StalkerMultiTvHistoryHelperImpl?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The order must match writeToParcel: identifier string, stream entity, season, episode and
     * then name. A missing name becomes an empty string.
     */
    constructor(parcel: Parcel) : this(
        Identifier.deserialize(parcel.readString()!!),
        parcel.readParcelable(VodContentEntity::class.java.classLoader)!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(identifier.serialize())
        parcel.writeParcelable(nativeStream, flags)
        parcel.writeInt(seasonNumber)
        parcel.writeInt(episodeNumber)
        parcel.writeString(episodeName)
    }

    override fun describeContents(): Int = 0

    override suspend fun recordHistoryInternal(history: History) {
        // Both numbers must be set. For example, season 2 with episode -1 writes nothing.
        if (seasonNumber != -1 && episodeNumber != -1) {
            val entity = buildStalkerMultiSeriesHistoryEntity(
                history.identifier,
                nativeStream,
                seasonNumber,
                episodeNumber,
                episodeName,
                history.position,
                history.duration,
                history.recordTime
            )
            database.historyDao.insert(entity)
        }
    }

    /**
     * Deletes by protocol, server, category, provider key and stream, without passing a season or
     * episode.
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
            // Only episodeNumber is checked here. So season -1 with episode 5 still takes the
            // exact lookup, even though recordHistoryInternal would not have stored an entry for
            // that pair.
            if (episodeNumber != -1) {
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
        return entity?.toHistory(true)
            ?: History(identifier, position = -1L, duration = -1L, recordTime = -1L)
    }
}
