/*
 * Maps rows between the VOD content, favorite and history tables and the History model. Content
 * rows are the shared catalogue shape: favorites and history rows can be turned back into content
 * rows, and a content row plus an Identifier becomes a favorite. The build functions combine a
 * content row with playback position and episode data into a history row for movies, Stalker flat,
 * multi-season and TV series, and Xtream series. The two copy functions refresh catalogue metadata
 * on a stored favorite or history row while keeping its keys, timestamps and playback or series
 * fields. Episode fields hold -1 or an empty string where the source has no value.
 */
package tv.solvinia.stream.core

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteEntity
import tv.solvinia.molprovider.module.db.vod.content.VodHistoryEntity
import tv.solvinia.molprovider.module.model.vod.XtcVodEpisodeInfo
import tv.solvinia.molprovider.module.model.vod.XtcVodSeasonInfo
import tv.solvinia.stream.model.History
import tv.solvinia.stream.model.Identifier
import tv.solvinia.stream.repository.delegate.stalker.streamsource.pagingsource.evaluate

/**
 * Rebuilds a catalogue row from a favorite so that saved items can go through the same content
 * path. The key joins serverId, streamType and streamId with underscores, so serverId 3 and
 * streamId 42 give "3_<streamType>_42", and categoryId goes into groupId. The favorite's protocol,
 * recordTime and series counters have no column in the content row and are dropped.
 */
fun VodFavoriteEntity.toContentEntity(): VodContentEntity {
    // vodType keeps the stored stream type as it is, while xtcStreamType passes it through
    // StreamType.from and takes that entry's key, so the two fields can differ in form;
    // toFavoriteEntity stores providerKey in streamType.
    return VodContentEntity(
        number = this.number,
        key = "${this.serverId}_${this.streamType}_${this.streamId}",
        serverId = this.serverId,
        vodType = this.streamType,
        vodId = this.streamId,
        vodName = this.vodName,
        groupId = this.categoryId,
        poster = this.poster,
        genres = this.genres,
        director = this.director,
        actors = this.actors,
        description = this.description,
        duration = this.duration,
        adult = this.adult,
        year = this.year,
        rating = this.rating,
        updateDate = this.updateDate,
        stkOName = this.stkOName,
        stkFName = this.stkFName,
        stkIsSeries = this.stkIsSeries,
        stkSeries = this.stkSeries,
        stkStatus = this.stkStatus,
        kinopoiskId = this.kinopoiskId,
        stkAge = this.stkAge,
        stkAutoCompeteProvider = this.stkAutoCompeteProvider,
        stkFav = this.stkFav,
        stkCmd = this.stkCmd,
        stkHasFiles = this.stkHasFiles,
        xtcStreamType = StreamType.from(this.streamType).key,
        xtcContainerExtension = this.xtcContainerExtension,
        xtcBackdropArr = this.xtcBackdropArr,
        xtcYoutubeTrailer = this.xtcYoutubeTrailer,
    )
}

/**
 * Same mapping as the favorite version, applied to a history row. Season, episode and playback
 * fields are not carried over, so the result describes the title only, not where playback stopped.
 */
fun VodHistoryEntity.toContentEntity(): VodContentEntity {
    return VodContentEntity(
        number = this.number,
        key = "${this.serverId}_${this.streamType}_${this.streamId}",
        serverId = this.serverId,
        vodType = this.streamType,
        vodId = this.streamId,
        vodName = this.vodName,
        groupId = this.categoryId,
        poster = this.poster,
        genres = this.genres,
        director = this.director,
        actors = this.actors,
        description = this.description,
        duration = this.duration,
        adult = this.adult,
        year = this.year,
        rating = this.rating,
        updateDate = this.updateDate,
        stkOName = this.stkOName,
        stkFName = this.stkFName,
        stkIsSeries = this.stkIsSeries,
        stkSeries = this.stkSeries,
        stkStatus = this.stkStatus,
        kinopoiskId = this.kinopoiskId,
        stkAge = this.stkAge,
        stkAutoCompeteProvider = this.stkAutoCompeteProvider,
        stkFav = this.stkFav,
        stkCmd = this.stkCmd,
        stkHasFiles = this.stkHasFiles,
        xtcStreamType = StreamType.from(this.streamType).key,
        xtcContainerExtension = this.xtcContainerExtension,
        xtcBackdropArr = this.xtcBackdropArr,
        xtcYoutubeTrailer = this.xtcYoutubeTrailer,
    )
}

/**
 * Turns a stored history row into the History model used outside the database layer.
 */
fun VodHistoryEntity.toHistory(
    loadEpisodePlot: Boolean = false,
): History {
    // The Identifier is rebuilt from the stored key columns. Protocol and stream type are parsed
    // back with Protocol.from and StreamType.from, so those columns must hold values that these
    // functions accept.
    val identifier = Identifier.Builder(
        protocol = Protocol.from(this.protocol),
        serverId = this.serverId,
        categoryId = this.categoryId,
        streamType = StreamType.from(this.streamType),
        streamId = this.streamId,
        seasonId = this.seasonId,
        episodeId = this.episodeId,
    ).build()

    // episodeName comes from episodePlot only when loadEpisodePlot is true, with null turned into
    // an empty string; otherwise it is empty. For rows from buildStalkerMultiSeriesHistoryEntity,
    // episodePlot holds the episode name, and for Xtream rows it holds the episode plot. Season
    // and episode numbers pass through unchanged, so a movie row yields -1 for both.
    return History(
        identifier = identifier,
        seasonNumber = this.seasonNum,
        episodeNumber = this.episodeNum,
        episodeName = if (loadEpisodePlot) this.episodePlot.orEmpty() else "",
        position = this.playbackPosition,
        duration = this.playbackDuration,
        recordTime = this.recordTime,
    )
}

/**
 * Creates a favorite row from a catalogue row. The key columns come from identifier, not from this
 * row, and streamType is written as identifier.streamType.providerKey. description comes from the
 * parameter instead of this.description. timestamp defaults to the current time in milliseconds,
 * read again on each call.
 */
fun VodContentEntity.toFavoriteEntity(
    identifier: Identifier,
    description: String,
    timestamp: Long = System.currentTimeMillis(),
): VodFavoriteEntity {
    // seasonCount, episodeCount and seriesLastUpdateTimeMs start at zero for every favorite built
    // here; VodFavoriteEntity.copy later keeps whatever values the stored row holds.
    return VodFavoriteEntity(
        protocol = identifier.protocol.key,
        serverId = identifier.serverId,
        number = this.number,
        categoryId = identifier.categoryId,
        streamType = identifier.streamType.providerKey,
        streamId = identifier.streamId,
        vodName = this.vodName,
        poster = this.poster,
        genres = genres,
        director = this.director,
        actors = this.actors,
        description = description,
        duration = this.duration,
        adult = this.adult,
        year = this.year,
        rating = this.rating,
        updateDate = this.updateDate,
        stkOName = this.stkOName,
        stkFName = this.stkFName,
        stkIsSeries = this.stkIsSeries,
        stkSeries = this.stkSeries,
        stkStatus = this.stkStatus,
        kinopoiskId = this.kinopoiskId,
        stkAge = this.stkAge,
        stkAutoCompeteProvider = this.stkAutoCompeteProvider,
        stkFav = this.stkFav,
        stkCmd = this.stkCmd,
        stkHasFiles = this.stkHasFiles,
        xtcContainerExtension = this.xtcContainerExtension,
        xtcBackdropArr = this.xtcBackdropArr,
        xtcYoutubeTrailer = this.xtcYoutubeTrailer,
        recordTime = timestamp,
        seasonCount = 0,
        episodeCount = 0,
        seriesLastUpdateTimeMs = 0L,
    )
}

/**
 * Builds a history row for a movie, with metadata from nativeStream, keys from identifier, and the
 * supplied description in place of nativeStream.description. Unlike the series builders, it does
 * not check the protocol.
 */
fun buildMovieHistoryEntity(
    identifier: Identifier,
    nativeStream: VodContentEntity,
    playbackPosition: Long,
    playbackDuration: Long,
    recordTime: Long,
    description: String,
): VodHistoryEntity {
    // seasonNum and episodeNum are -1 and the other episode fields are empty or -1, since a movie
    // has no episode; toHistory passes these -1 values on as the season and episode numbers.
    return VodHistoryEntity(
        protocol = identifier.protocol.key,
        serverId = identifier.serverId,
        categoryId = identifier.categoryId,
        streamType = identifier.streamType.providerKey,
        streamId = identifier.streamId,
        seasonId = identifier.seasonId,
        episodeId = identifier.episodeId,
        vodName = nativeStream.vodName,
        number = nativeStream.number,
        poster = nativeStream.poster,
        genres = nativeStream.genres,
        director = nativeStream.director,
        actors = nativeStream.actors,
        description = description,
        duration = nativeStream.duration,
        adult = nativeStream.adult,
        year = nativeStream.year,
        rating = nativeStream.rating,
        updateDate = nativeStream.updateDate,
        stkOName = nativeStream.stkOName,
        stkFName = nativeStream.stkFName,
        stkIsSeries = nativeStream.stkIsSeries,
        stkSeries = nativeStream.stkSeries,
        stkStatus = nativeStream.stkStatus,
        kinopoiskId = nativeStream.kinopoiskId,
        stkAge = nativeStream.stkAge,
        stkAutoCompeteProvider = nativeStream.stkAutoCompeteProvider,
        stkFav = nativeStream.stkFav,
        stkCmd = nativeStream.stkCmd,
        stkHasFiles = nativeStream.stkHasFiles,
        xtcContainerExtension = nativeStream.xtcContainerExtension,
        xtcBackdropArr = nativeStream.xtcBackdropArr,
        xtcYoutubeTrailer = nativeStream.xtcYoutubeTrailer,
        seasonNum = -1,
        episodeNum = -1,
        episodePlot = "",
        episodeDuration = -1,
        episodeRating = "",
        episodeExtension = "",
        playbackPosition = playbackPosition,
        playbackDuration = playbackDuration,
        recordTime = recordTime,
    )
}

/**
 * History row for a Stalker series whose episodes have no season level, so only the episode number
 * is recorded.
 */
fun buildStalkerFlatSeriesHistoryEntity(
    identifier: Identifier,
    nativeStream: VodContentEntity,
    episodeNum: Int,
    playbackPosition: Long,
    playbackDuration: Long,
    recordTime: Long
): VodHistoryEntity {
    // require throws IllegalArgumentException for any protocol other than Protocol.Stalker, so
    // callers must pick the builder that matches the identifier.
    require(identifier.protocol == Protocol.Stalker)
    // seasonNum stays -1, and episodeExtension copies nativeStream.stkCmd, with null stored as an
    // empty string.
    return VodHistoryEntity(
        protocol = identifier.protocol.key,
        serverId = identifier.serverId,
        categoryId = identifier.categoryId,
        streamType = identifier.streamType.providerKey,
        streamId = identifier.streamId,
        seasonId = identifier.seasonId,
        episodeId = identifier.episodeId,
        vodName = nativeStream.vodName,
        number = nativeStream.number,
        poster = nativeStream.poster,
        genres = nativeStream.genres,
        director = nativeStream.director,
        actors = nativeStream.actors,
        description = nativeStream.description,
        duration = nativeStream.duration,
        adult = nativeStream.adult,
        year = nativeStream.year,
        rating = nativeStream.rating,
        updateDate = nativeStream.updateDate,
        stkOName = nativeStream.stkOName,
        stkFName = nativeStream.stkFName,
        stkIsSeries = nativeStream.stkIsSeries,
        stkSeries = nativeStream.stkSeries,
        stkStatus = nativeStream.stkStatus,
        kinopoiskId = nativeStream.kinopoiskId,
        stkAge = nativeStream.stkAge,
        stkAutoCompeteProvider = nativeStream.stkAutoCompeteProvider,
        stkFav = nativeStream.stkFav,
        stkCmd = nativeStream.stkCmd,
        stkHasFiles = nativeStream.stkHasFiles,
        xtcContainerExtension = nativeStream.xtcContainerExtension,
        xtcBackdropArr = nativeStream.xtcBackdropArr,
        xtcYoutubeTrailer = nativeStream.xtcYoutubeTrailer,
        seasonNum = -1,
        episodeNum = episodeNum,
        episodePlot = "",
        episodeDuration = -1,
        episodeRating = "",
        episodeExtension = nativeStream.stkCmd.orEmpty(),
        playbackPosition = playbackPosition,
        playbackDuration = playbackDuration,
        recordTime = recordTime,
    )
}

/**
 * History row for a Stalker series with seasons, recording both the season and the episode number.
 */
fun buildStalkerMultiSeriesHistoryEntity(
    identifier: Identifier,
    nativeStream: VodContentEntity,
    seasonNum: Int,
    episodeNum: Int,
    episodeName: String,
    playbackPosition: Long,
    playbackDuration: Long,
    recordTime: Long
): VodHistoryEntity {
    // Same Stalker-only precondition as the flat builder.
    require(identifier.protocol == Protocol.Stalker)
    // episodeName is stored in episodePlot, which is where toHistory reads it back when
    // loadEpisodePlot is true. As in the flat builder, episodeExtension comes from
    // nativeStream.stkCmd.
    return VodHistoryEntity(
        protocol = identifier.protocol.key,
        serverId = identifier.serverId,
        categoryId = identifier.categoryId,
        streamType = identifier.streamType.providerKey,
        streamId = identifier.streamId,
        seasonId = identifier.seasonId,
        episodeId = identifier.episodeId,
        vodName = nativeStream.vodName,
        number = nativeStream.number,
        poster = nativeStream.poster,
        genres = nativeStream.genres,
        director = nativeStream.director,
        actors = nativeStream.actors,
        description = nativeStream.description,
        duration = nativeStream.duration,
        adult = nativeStream.adult,
        year = nativeStream.year,
        rating = nativeStream.rating,
        updateDate = nativeStream.updateDate,
        stkOName = nativeStream.stkOName,
        stkFName = nativeStream.stkFName,
        stkIsSeries = nativeStream.stkIsSeries,
        stkSeries = nativeStream.stkSeries,
        stkStatus = nativeStream.stkStatus,
        kinopoiskId = nativeStream.kinopoiskId,
        stkAge = nativeStream.stkAge,
        stkAutoCompeteProvider = nativeStream.stkAutoCompeteProvider,
        stkFav = nativeStream.stkFav,
        stkCmd = nativeStream.stkCmd,
        stkHasFiles = nativeStream.stkHasFiles,
        xtcContainerExtension = nativeStream.xtcContainerExtension,
        xtcBackdropArr = nativeStream.xtcBackdropArr,
        xtcYoutubeTrailer = nativeStream.xtcYoutubeTrailer,
        seasonNum = seasonNum,
        episodeNum = episodeNum,
        episodePlot = episodeName,
        episodeDuration = -1,
        episodeRating = "",
        episodeExtension = nativeStream.stkCmd.orEmpty(),
        playbackPosition = playbackPosition,
        playbackDuration = playbackDuration,
        recordTime = recordTime,
    )
}

/**
 * History row for a Stalker TV series, where a separate content row, nativeSeries, describes the
 * season. Title metadata and the stkCmd column still come from nativeStream.
 */
fun buildStalkerTvHistoryEntity(
    identifier: Identifier,
    nativeStream: VodContentEntity,
    nativeSeries: VodContentEntity,
    episodeNum: Int,
    playbackPosition: Long,
    playbackDuration: Long,
    recordTime: Long
): VodHistoryEntity {
    // Throws IllegalArgumentException unless the identifier is a Stalker one.
    require(identifier.protocol == Protocol.Stalker)
    // The season number is whatever evaluate().numberGenerator yields for nativeSeries, with null
    // mapped to -1. episodeExtension uses nativeSeries.stkCmd rather than nativeStream.stkCmd, so
    // each of the two rows supplies a different part of the entry.
    return VodHistoryEntity(
        protocol = identifier.protocol.key,
        serverId = identifier.serverId,
        categoryId = identifier.categoryId,
        streamType = identifier.streamType.providerKey,
        streamId = identifier.streamId,
        seasonId = identifier.seasonId,
        episodeId = identifier.episodeId,
        vodName = nativeStream.vodName,
        number = nativeStream.number,
        poster = nativeStream.poster,
        genres = nativeStream.genres,
        director = nativeStream.director,
        actors = nativeStream.actors,
        description = nativeStream.description,
        duration = nativeStream.duration,
        adult = nativeStream.adult,
        year = nativeStream.year,
        rating = nativeStream.rating,
        updateDate = nativeStream.updateDate,
        stkOName = nativeStream.stkOName,
        stkFName = nativeStream.stkFName,
        stkIsSeries = nativeStream.stkIsSeries,
        stkSeries = nativeStream.stkSeries,
        stkStatus = nativeStream.stkStatus,
        kinopoiskId = nativeStream.kinopoiskId,
        stkAge = nativeStream.stkAge,
        stkAutoCompeteProvider = nativeStream.stkAutoCompeteProvider,
        stkFav = nativeStream.stkFav,
        stkCmd = nativeStream.stkCmd,
        stkHasFiles = nativeStream.stkHasFiles,
        xtcContainerExtension = nativeStream.xtcContainerExtension,
        xtcBackdropArr = nativeStream.xtcBackdropArr,
        xtcYoutubeTrailer = nativeStream.xtcYoutubeTrailer,
        seasonNum = nativeSeries.evaluate().numberGenerator(nativeSeries) ?: -1,
        episodeNum = episodeNum,
        episodePlot = "",
        episodeDuration = -1,
        episodeRating = "",
        episodeExtension = nativeSeries.stkCmd.orEmpty(),
        playbackPosition = playbackPosition,
        playbackDuration = playbackDuration,
        recordTime = recordTime,
    )
}

/**
 * History row for an Xtream series episode, and the only builder that fills every episode field
 * from provider data.
 */
fun buildXtreamTvHistoryEntity(
    identifier: Identifier,
    nativeStream: VodContentEntity,
    nativeSeason: XtcVodSeasonInfo,
    nativeEpisode: XtcVodEpisodeInfo,
    playbackPosition: Long,
    playbackDuration: Long,
    recordTime: Long
): VodHistoryEntity {
    // Throws IllegalArgumentException unless the identifier's protocol is Protocol.Xtream.
    require(identifier.protocol == Protocol.Xtream)
    // seasonNum comes from nativeSeason. Episode number, plot, duration in seconds, rating and
    // container extension come from nativeEpisode, and title metadata still comes from
    // nativeStream.
    return VodHistoryEntity(
        protocol = identifier.protocol.key,
        serverId = identifier.serverId,
        categoryId = identifier.categoryId,
        streamType = identifier.streamType.providerKey,
        streamId = identifier.streamId,
        seasonId = identifier.seasonId,
        episodeId = identifier.episodeId,
        vodName = nativeStream.vodName,
        number = nativeStream.number,
        poster = nativeStream.poster,
        genres = nativeStream.genres,
        director = nativeStream.director,
        actors = nativeStream.actors,
        description = nativeStream.description,
        duration = nativeStream.duration,
        adult = nativeStream.adult,
        year = nativeStream.year,
        rating = nativeStream.rating,
        updateDate = nativeStream.updateDate,
        stkOName = nativeStream.stkOName,
        stkFName = nativeStream.stkFName,
        stkIsSeries = nativeStream.stkIsSeries,
        stkSeries = nativeStream.stkSeries,
        stkStatus = nativeStream.stkStatus,
        kinopoiskId = nativeStream.kinopoiskId,
        stkAge = nativeStream.stkAge,
        stkAutoCompeteProvider = nativeStream.stkAutoCompeteProvider,
        stkFav = nativeStream.stkFav,
        stkCmd = nativeStream.stkCmd,
        stkHasFiles = nativeStream.stkHasFiles,
        xtcContainerExtension = nativeStream.xtcContainerExtension,
        xtcBackdropArr = nativeStream.xtcBackdropArr,
        xtcYoutubeTrailer = nativeStream.xtcYoutubeTrailer,
        seasonNum = nativeSeason.seasonNumber,
        episodeNum = nativeEpisode.episodeNum,
        episodePlot = nativeEpisode.plot,
        episodeDuration = nativeEpisode.durationSecs,
        episodeRating = nativeEpisode.rating,
        episodeExtension = nativeEpisode.containerExtension,
        playbackPosition = playbackPosition,
        playbackDuration = playbackDuration,
        recordTime = recordTime,
    )
}

/**
 * Refreshes a history row with newer catalogue metadata. Key columns, season and episode fields,
 * playback position and duration, and recordTime stay as stored, and every title field,
 * description included, is taken from newEntity.
 */
fun VodHistoryEntity.copy(newEntity: VodContentEntity): VodHistoryEntity {
    return VodHistoryEntity(
        protocol = this.protocol,
        serverId = this.serverId,
        categoryId = this.categoryId,
        streamType = this.streamType,
        streamId = this.streamId,
        seasonId = this.seasonId,
        episodeId = this.episodeId,
        vodName = newEntity.vodName,
        number = newEntity.number,
        poster = newEntity.poster,
        genres = newEntity.genres,
        director = newEntity.director,
        actors = newEntity.actors,
        description = newEntity.description,
        duration = newEntity.duration,
        adult = newEntity.adult,
        year = newEntity.year,
        rating = newEntity.rating,
        updateDate = newEntity.updateDate,
        stkOName = newEntity.stkOName,
        stkFName = newEntity.stkFName,
        stkIsSeries = newEntity.stkIsSeries,
        stkSeries = newEntity.stkSeries,
        stkStatus = newEntity.stkStatus,
        kinopoiskId = newEntity.kinopoiskId,
        stkAge = newEntity.stkAge,
        stkAutoCompeteProvider = newEntity.stkAutoCompeteProvider,
        stkFav = newEntity.stkFav,
        stkCmd = newEntity.stkCmd,
        stkHasFiles = newEntity.stkHasFiles,
        xtcContainerExtension = newEntity.xtcContainerExtension,
        xtcBackdropArr = newEntity.xtcBackdropArr,
        xtcYoutubeTrailer = newEntity.xtcYoutubeTrailer,
        seasonNum = this.seasonNum,
        episodeNum = this.episodeNum,
        episodePlot = this.episodePlot,
        episodeDuration = this.episodeDuration,
        episodeRating = this.episodeRating,
        episodeExtension = this.episodeExtension,
        playbackPosition = this.playbackPosition,
        playbackDuration = this.playbackDuration,
        recordTime = this.recordTime
    )
}

/**
 * Favorite counterpart of the history copy. Identity keys, recordTime and the three series
 * counters are kept, and title metadata, including description, is replaced from newEntity. Unlike
 * toFavoriteEntity, this function takes no separate description.
 */
fun VodFavoriteEntity.copy(newEntity: VodContentEntity): VodFavoriteEntity {
    return VodFavoriteEntity(
        protocol = this.protocol,
        serverId = this.serverId,
        categoryId = this.categoryId,
        streamType = this.streamType,
        streamId = this.streamId,
        vodName = newEntity.vodName,
        number = newEntity.number,
        poster = newEntity.poster,
        genres = newEntity.genres,
        director = newEntity.director,
        actors = newEntity.actors,
        description = newEntity.description,
        duration = newEntity.duration,
        adult = newEntity.adult,
        year = newEntity.year,
        rating = newEntity.rating,
        updateDate = newEntity.updateDate,
        stkOName = newEntity.stkOName,
        stkFName = newEntity.stkFName,
        stkIsSeries = newEntity.stkIsSeries,
        stkSeries = newEntity.stkSeries,
        stkStatus = newEntity.stkStatus,
        kinopoiskId = newEntity.kinopoiskId,
        stkAge = newEntity.stkAge,
        stkAutoCompeteProvider = newEntity.stkAutoCompeteProvider,
        stkFav = newEntity.stkFav,
        stkCmd = newEntity.stkCmd,
        stkHasFiles = newEntity.stkHasFiles,
        xtcContainerExtension = newEntity.xtcContainerExtension,
        xtcBackdropArr = newEntity.xtcBackdropArr,
        xtcYoutubeTrailer = newEntity.xtcYoutubeTrailer,
        recordTime = this.recordTime,
        seasonCount = this.seasonCount,
        episodeCount = this.episodeCount,
        seriesLastUpdateTimeMs = this.seriesLastUpdateTimeMs
    )
}
