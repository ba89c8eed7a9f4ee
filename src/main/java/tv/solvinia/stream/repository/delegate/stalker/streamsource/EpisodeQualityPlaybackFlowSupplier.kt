/*
 * Defers building the playback flow for one episode at one quality. The constructor captures the
 * show detail, the quality, optional TMDb season data, and the native episode and quality. Each
 * call to invoke passes them to the source's buildQualityToPlaybackFlow.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import kotlinx.coroutines.flow.Flow
import tv.solvinia.molprovider.module.model.vod.StkVodEpisode
import tv.solvinia.molprovider.module.model.vod.StkVodQuality
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.model.Playback
import tv.solvinia.stream.model.Quality
import tv.solvinia.stream.tmdb.TMDbRetriever
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

internal class EpisodeQualityPlaybackFlowSupplier(
    private val source: StalkerMultiSeriesStreamSource,
    private val detail: Detail,
    private val quality: Quality,
    private val seasonDetailResponse: TMDbRetriever.Result<SeasonDetailResponse>?,
    private val nativeEpisode: StkVodEpisode,
    private val episode: Episode,
    private val nativeQuality: StkVodQuality,
) : () -> Flow<Playback> {
    override fun invoke(): Flow<Playback> {
        // The season number comes from the quality and the episode number from the native episode.
        // The display name uses episode.episodeName, or the native name when that is null.
        return source.buildQualityToPlaybackFlow(
            detail,
            quality,
            seasonDetailResponse,
            quality.seasonNum,
            nativeEpisode.number,
            episode.episodeName ?: nativeEpisode.name,
            nativeQuality
        )
    }
}
