/*
 * Reads, writes and deletes watch history for an Xtream series stream through the history DAO, and
 * carries its context across Android parcels. The helper's identifier keys removal and lookup,
 * while recording takes its key from the passed History. The native stream, season and episode
 * fill the stored entity. Season and episode are optional, but recording needs both, and lookup
 * narrows to one episode only when both are present.
 */
package tv.solvinia.stream.repository.persistence.helper

import android.os.Parcel
import android.os.Parcelable

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.model.vod.XtcVodEpisodeInfo
import tv.solvinia.molprovider.module.model.vod.XtcVodSeasonInfo
import tv.solvinia.stream.core.buildXtreamTvHistoryEntity
import tv.solvinia.stream.core.toHistory
import tv.solvinia.stream.model.History
import tv.solvinia.stream.model.Identifier
import tv.solvinia.stream.model.support.HistoryHelper

class XtreamTvHistoryHelperImpl(
    val identifier: Identifier,
    val nativeStream: VodContentEntity,
    val nativeSeason: XtcVodSeasonInfo? = null,
    val nativeEpisode: XtcVodEpisodeInfo? = null
) : BasePersistenceHelper(), HistoryHelper {
    /**
     * Throws IllegalArgumentException when the helper was built without a season or an episode,
     * since the entity builder takes both as non-null; the smart cast after these checks lets them
     * be passed directly.
     */
    override suspend fun recordHistoryInternal(history: History) {
        requireNotNull(nativeSeason)
        requireNotNull(nativeEpisode)
        val entity = buildXtreamTvHistoryEntity(
            identifier = history.identifier,
            nativeStream = nativeStream,
            nativeSeason = nativeSeason,
            nativeEpisode = nativeEpisode,
            playbackPosition = history.position,
            playbackDuration = history.duration,
            recordTime = history.recordTime,
        )
        database.historyDao.insert(entity)
    }

    override suspend fun removeHistoryInternal() {
        // Passes only the stream-level keys, with no season or episode key, unlike the episode
        // lookup below.
        database.historyDao.deleteBy(
            protocol = identifier.protocol.key,
            serverId = identifier.serverId,
            categoryId = identifier.categoryId,
            streamType = identifier.streamType.providerKey,
            streamId = identifier.streamId,
        )
    }

    override suspend fun getHistoryInternal(): History {
        val historyDao = database.historyDao
        // A specific episode is looked up only when both season and episode are known
        val entity = if (nativeSeason != null && nativeEpisode != null) {
            // The season and episode keys come from the identifier, not from nativeSeason or
            // nativeEpisode, which only decide which query runs.
            historyDao.getHistoryBy(
                protocol = identifier.protocol.key,
                serverId = identifier.serverId,
                categoryId = identifier.categoryId,
                streamType = identifier.streamType.providerKey,
                streamId = identifier.streamId,
                seasonId = identifier.seasonId,
                episodeId = identifier.episodeId
            )
        } else {
            // Without full episode context, takes whatever record the DAO reports as latest for
            // the series stream.
            historyDao.getLatestHistoryBy(
                protocol = identifier.protocol.key,
                serverId = identifier.serverId,
                categoryId = identifier.categoryId,
                streamType = identifier.streamType.providerKey,
                streamId = identifier.streamId,
            )
        }

        // With no stored record, returns a History for this identifier with -1 as position,
        // duration and record time, so callers can tell it apart from a saved position of zero.
        return entity?.toHistory() ?: History(
            identifier = identifier,
            position = -1L,
            duration = -1L,
            recordTime = -1L
        )
    }

    /**
     * Reads fields in the same order writeToParcel writes them, so changing either order breaks
     * restoring; a missing identifier string or stream throws IllegalStateException, while season
     * and episode may come back null.
     */
    constructor(parcel: Parcel) : this(
        Identifier.deserialize(checkNotNull(parcel.readString())),
        checkNotNull(parcel.readParcelable(VodContentEntity::class.java.classLoader)),
        parcel.readParcelable(XtcVodSeasonInfo::class.java.classLoader),
        parcel.readParcelable(XtcVodEpisodeInfo::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(identifier.serialize())
        parcel.writeParcelable(nativeStream, 0)
        parcel.writeParcelable(nativeSeason, 0)
        parcel.writeParcelable(nativeEpisode, 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<XtreamTvHistoryHelperImpl> {
        override fun createFromParcel(parcel: Parcel): XtreamTvHistoryHelperImpl {
            return XtreamTvHistoryHelperImpl(parcel)
        }

        override fun newArray(size: Int): Array<XtreamTvHistoryHelperImpl?> {
            return arrayOfNulls(size)
        }
    }
}
