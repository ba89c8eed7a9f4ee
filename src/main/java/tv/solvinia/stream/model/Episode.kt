/*
 * Models one episode of a series season from an Xtream or Stalker provider. It copies the season's
 * identity and metadata and adds its own episode id and number. The companion create overloads
 * build it from provider-specific episode records. mergeEpisodeDetail can later overwrite the
 * display fields with TMDb season data. action is lateinit and must be assigned before
 * getDeepLinkFlow runs. Parcelling carries neither the rating nor the action.
 */
package tv.solvinia.stream.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.RestrictTo
import androidx.paging.PagingData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest

import tv.solvinia.molprovider.module.model.vod.StkVodEpisode
import tv.solvinia.molprovider.module.model.vod.XtcVodEpisodeInfo
import tv.solvinia.stream.core.Protocol
import tv.solvinia.stream.model.support.HistoryHelper
import tv.solvinia.stream.model.support.SupportDeeplink
import tv.solvinia.stream.model.support.SupportHistory
import tv.solvinia.stream.tmdb.TMDbRetriever
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

/**
 * The underscore parameters only seed the mutable display properties declared below. The original
 * rating stays available as the fallback that mergeEpisodeDetail uses.
 */
data class Episode private constructor(
    val identifier: Identifier,
    val tmdbId: Int = -1,
    val serverName: String? = "",
    val categoryName: String? = "",
    val streamName: String? = "",
    val seasonNum: Int = -1,
    val seasonName: String? = "",
    val episodeNum: Int = -1,

    private val _episodeName: String? = "",
    private val _episodePoster: String? = "",
    private val _episodeRating: Float = -1f,
    private val _description: String? = "",
    override val historyHelper: HistoryHelper,
) : Parcelable, SupportDeeplink, SupportHistory {

    // The rating is not parcelled, so it falls back to its default.
    constructor(parcel: Parcel) : this(
        identifier = Identifier.deserialize(parcel.readString()!!),
        tmdbId = parcel.readInt(),
        serverName = parcel.readString(),
        categoryName = parcel.readString(),
        streamName = parcel.readString(),
        seasonNum = parcel.readInt(),
        seasonName = parcel.readString(),
        episodeNum = parcel.readInt(),
        _episodeName = parcel.readString(),
        _episodePoster = parcel.readString(),
        _description = parcel.readString(),
        historyHelper = parcel.readParcelable(HistoryHelper::class.java.classLoader)!!,
    )

    /**
     * Builds the identifier from every part of the season's identifier plus this episodeId.
     * Season-level fields such as tmdbId, names and seasonNum are copied unchanged from the
     * season.
     */
    private constructor(
        season: Season,
        episodeId: String,
        episodeNum: Int,
        episodeName: String? = "",
        episodePoster: String? = "",
        episodeRating: Float = -1f,
        description: String? = "",
        historyHelper: HistoryHelper,
    ) : this(
        identifier = Identifier.Builder(
            protocol = season.identifier.protocol,
            serverId = season.identifier.serverId,
            categoryId = season.identifier.categoryId,
            streamType = season.identifier.streamType,
            streamId = season.identifier.streamId,
            seasonId = season.identifier.seasonId,
            episodeId = episodeId
        ).build(),
        tmdbId = season.tmdbId,
        serverName = season.serverName,
        categoryName = season.categoryName,
        streamName = season.streamName,
        seasonNum = season.seasonNum,
        seasonName = season.seasonName,
        episodeNum = episodeNum,
        _episodeName = episodeName,
        _episodePoster = episodePoster,
        _episodeRating = episodeRating,
        _description = description,
        historyHelper = historyHelper,
    )

    /**
     * These two have empty bodies, so calls on an episode change nothing. getHistory reads through
     * historyHelper on the IO dispatcher.
     */
    override suspend fun recordHistory(position: Long, duration: Long, timestamp: Long) {}
    override suspend fun removeHistory() {}
    override suspend fun getHistory() = withContext(Dispatchers.IO) {
        historyHelper.getHistoryInternal()
    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, including in
     * getDeepLinkFlow and on any unparcelled instance.
     */
    lateinit var action: Action
        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX) internal set

    override suspend fun getDeepLinkFlow(): Flow<String>? {
        // The when covers every Action subclass. Only the playback action produces a flow; the
        // media-queue and quality actions yield null.
        return when (action) {
            is Action.ActionEpisodeToPlayback -> {
                (action as Action.ActionEpisodeToPlayback).work.invoke()
                    .transformLatest { playback ->
                        when (playback.action) {
                            is Playback.Action.ActionPlaybackToUri -> {
                                // Because of transformLatest, each new Playback cancels the URI
                                // flow of the previous one. A Playback whose action is not
                                // ActionPlaybackToUri emits nothing.
                                emitAll(
                                    (playback.action as Playback.Action.ActionPlaybackToUri)
                                        .work()
                                )
                            }
                        }
                    }
            }

            is Action.ActionEpisodeToMediaQueue -> {
                null
            }

            is Action.ActionEpisodeToQuality -> {
                null
            }
        }
    }

    /**
     * Callers can read these display fields, but only mergeEpisodeDetail reassigns them after
     * construction.
     */
    var episodeName: String? = _episodeName
        private set
    var episodePoster: String? = _episodePoster
        private set
    var description: String? = _description
        private set
    var episodeRating: Float = _episodeRating
        private set

    /**
     * Returns null when TMDb succeeded but no entry matched this episode, and Unit in every other
     * case, including a failed lookup.
     */
    fun mergeEpisodeDetail(externalEpisode: TMDbRetriever.Result<SeasonDetailResponse>): Unit? {
        return when (externalEpisode) {
            is TMDbRetriever.Result.Succeed -> {
                // An entry must match both season and episode number, and the first match wins.
                // With seasonNum 2 and episodeNum 5, an entry for season 2 episode 5 matches, but
                // one for season 1 episode 5 does not.
                externalEpisode.data.episodes.firstOrNull {
                    it.seasonNumber == seasonNum && it.episodeNumber == episodeNum
                }?.let { episode ->
                    episodeName = episode.name
                    description = episode.overview
                    episodePoster = episode.stillPath
                    (episode.voteAverage != -1f && episode.voteAverage != 0f).let {
                        // A TMDb average of 0 or -1 counts as missing, so the provider rating
                        // given at construction is restored. With TMDb 0 and provider 7.5 the
                        // result is 7.5; with TMDb 8.1 it is 8.1.
                        episodeRating = if (it) episode.voteAverage else _episodeRating
                    }
                }
            }

            else -> Unit
        }
    }

    /**
     * Each variant holds a producer function that runs only when a caller invokes work.
     */
    sealed class Action() {
        class ActionEpisodeToPlayback(val work: () -> Flow<Playback>) : Action()
        class ActionEpisodeToMediaQueue(val work: () -> Flow<PagingData<Playback>>) : Action()
        class ActionEpisodeToQuality(val work: () -> Flow<List<Quality>>) : Action()
    }

    /**
     * Prints only the identifier and the two names, not the full field set.
     */
    override fun toString(): String {
        return "Episode(identifier=$identifier, seasonName=$seasonName, episodeName=$episodeName)"
    }

    /**
     * The write order must match the read order in the parcel constructor. Because the current
     * display properties are written, merged TMDb values survive parcelling, while the rating does
     * not.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(identifier.serialize())
        parcel.writeInt(tmdbId)
        parcel.writeString(serverName)
        parcel.writeString(categoryName)
        parcel.writeString(streamName)
        parcel.writeInt(seasonNum)
        parcel.writeString(seasonName)
        parcel.writeInt(episodeNum)
        parcel.writeString(episodeName)
        parcel.writeString(episodePoster)
        parcel.writeString(description)
        parcel.writeParcelable(historyHelper, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Equality checks only the identifier and episodeNum. Two instances that differ only in merged
     * metadata or history helper are therefore equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Episode) return false

        if (identifier != other.identifier) return false
        if (episodeNum != other.episodeNum) return false

        return true
    }

    override fun hashCode(): Int {
        var result = identifier.hashCode()
        // Combines the same two fields as equals, keeping hash codes consistent with equality.
        result = 31 * result + episodeNum
        return result
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Episode> = object : Parcelable.Creator<Episode> {
            override fun createFromParcel(parcel: Parcel): Episode {
                return Episode(parcel)
            }

            override fun newArray(size: Int): Array<Episode?> {
                return arrayOfNulls(size)
            }
        }

        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
        internal fun create(
            season: Season,
            nativeEpisode: XtcVodEpisodeInfo,
            historyHelper: HistoryHelper,
        ): Episode {
            // require throws IllegalArgumentException when the season is not Xtream. A non-numeric
            // rating text such as "N/A" becomes -1f, while "7.2" becomes 7.2f.
            require(season.identifier.protocol == Protocol.Xtream)
            return Episode(
                season = season,
                episodeId = nativeEpisode.id,
                episodeNum = nativeEpisode.episodeNum,
                episodeName = nativeEpisode.title,
                episodePoster = nativeEpisode.movieImage,
                episodeRating = nativeEpisode.rating.toFloatOrNull() ?: -1f,
                description = nativeEpisode.plot,
                historyHelper = historyHelper,
            )
        }

        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
        internal fun create(
            season: Season,
            nativeEpisode: StkVodEpisode,
            historyHelper: HistoryHelper,
        ): Episode {
            // require throws for a non-Stalker season. Only id, number and name are taken, so
            // poster, rating and description keep their defaults.
            require(season.identifier.protocol == Protocol.Stalker)
            return Episode(
                season = season,
                episodeId = nativeEpisode.id,
                episodeNum = nativeEpisode.number,
                episodeName = nativeEpisode.name,
                historyHelper = historyHelper,
            )
        }

        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
        internal fun create(
            season: Season,
            nativeEpisodeNumberString: String,
            historyHelper: HistoryHelper,
        ): Episode {
            // The same string serves as episode id and, through toInt, as episode number.
            // Non-integer text throws NumberFormatException. For example, "3" gives id "3", number
            // 3 and name "Episode 3".
            require(season.identifier.protocol == Protocol.Stalker)
            return Episode(
                season = season,
                episodeId = nativeEpisodeNumberString,
                episodeNum = nativeEpisodeNumberString.toInt(),
                episodeName = "Episode $nativeEpisodeNumberString",
                historyHelper = historyHelper,
            )
        }
    }
}
