/*
 * Adapts a paging flow of Xtream episode records into a flow of Episode pages for one season. Each
 * upstream page is mapped item by item through a new SeasonEpisodeCreator. That creator holds the
 * source, the season, the native stream and season records, and the optional TMDb result.
 */
package tv.solvinia.stream.repository.delegate.xtream.streamsource

import androidx.paging.PagingData
import androidx.paging.map

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.model.vod.XtcVodEpisodeInfo
import tv.solvinia.molprovider.module.model.vod.XtcVodSeasonInfo
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.model.Season
import tv.solvinia.stream.tmdb.TMDbRetriever
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

internal class SeasonEpisodeFlow(
    private val upstream: Flow<PagingData<XtcVodEpisodeInfo>>,
    private val source: XtreamTvStreamSource,
    private val season: Season,
    private val nativeStream: VodContentEntity,
    private val nativeSeason: XtcVodSeasonInfo,
    private val tmdbSeasonDetailResponse: TMDbRetriever.Result<SeasonDetailResponse>?,
) : Flow<PagingData<Episode>> {
    /**
     * Each call collects the upstream again and emits one mapped page per upstream page, in the
     * same order.
     */
    override suspend fun collect(collector: FlowCollector<PagingData<Episode>>) {
        upstream.collect {
            collector.emit(
                it.map(
                    SeasonEpisodeCreator(
                        source,
                        season,
                        nativeStream,
                        nativeSeason,
                        tmdbSeasonDetailResponse
                    )
                )
            )
        }
    }
}
