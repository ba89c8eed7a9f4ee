/*
 * Turns a paged upstream flow into paged Episodes by storing its collection logic in a block. Both
 * public constructors build that block. Each block collects upstream through a collector that
 * converts every page before passing it to the downstream collector. The first constructor serves
 * multi-series sources with StkVodEpisode items and a Detail. The second serves TV sources with
 * name strings.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.model.vod.StkVodEpisode
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.model.Season
import tv.solvinia.stream.tmdb.TMDbRetriever
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

/**
 * The constructor is private so that the block can only come from the two public constructors.
 */
internal class SeasonToEpisodeFlow private constructor(
    private val collectBlock: suspend (FlowCollector<PagingData<Episode>>) -> Unit
) : Flow<PagingData<Episode>> {

    /**
     * Uses SeasonToEpisodeFlowCollector and passes the TMDb result through as is, even when it is
     * null.
     */
    constructor(
        upstream: Flow<PagingData<StkVodEpisode>>,
        source: StalkerMultiSeriesStreamSource,
        season: Season,
        seasonDetailResponse: TMDbRetriever.Result<SeasonDetailResponse>?,
        detail: Detail
    ) : this({ collector ->
        upstream.collect(
            SeasonToEpisodeFlowCollector(
                collector = collector,
                source = source,
                season = season,
                seasonDetailResponse = seasonDetailResponse,
                detail = detail
            )
        )
    })

    /**
     * Maps a paged flow of episode names into paged Episodes for a single season. The series
     * entity and the nullable TMDb result are passed on unchanged to every episode.
     */
    constructor(
        upstream: Flow<PagingData<String>>,
        source: StalkerTvStreamSource,
        season: Season,
        nativeSeries: VodContentEntity,
        seasonDetailResponse: TMDbRetriever.Result<SeasonDetailResponse>?,
    ) : this({ collector ->
        upstream.collect(
            collector = SeasonToEpisodeCollector(
                collector = collector,
                source = source,
                season = season,
                nativeSeries = nativeSeries,
                seasonDetailResponse = seasonDetailResponse
            )
        )
    })

    /**
     * Nothing runs until collect is called, and each call collects upstream again from the start.
     */
    override suspend fun collect(collector: FlowCollector<PagingData<Episode>>) {
        collectBlock(collector)
    }
}
