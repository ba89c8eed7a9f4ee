/*
 * A function object that asks the source to build the playback flow for one episode. It passes the
 * Episode, the native stream, season and episode records, and the optional TMDb season result.
 * Because it holds these values, the flow can be built later, and each invocation calls
 * buildEpisodeToPlaybackFlow again, returning a fresh flow.
 */
package tv.solvinia.stream.repository.delegate.xtream.streamsource

import kotlinx.coroutines.flow.Flow

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.model.vod.XtcVodEpisodeInfo
import tv.solvinia.molprovider.module.model.vod.XtcVodSeasonInfo
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.model.Playback
import tv.solvinia.stream.tmdb.TMDbRetriever
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

internal class SeasonEpisodePlaybackFlowProvider(
    private val source: XtreamTvStreamSource,
    private val episode: Episode,
    private val tmdbSeasonDetailResponse: TMDbRetriever.Result<SeasonDetailResponse>?,
    private val nativeStream: VodContentEntity,
    private val nativeSeason: XtcVodSeasonInfo,
    private val nativeEpisode: XtcVodEpisodeInfo,
) : () -> Flow<Playback> {
    override operator fun invoke(): Flow<Playback> {
        return source.buildEpisodeToPlaybackFlow(
            episode,
            tmdbSeasonDetailResponse,
            nativeStream,
            nativeSeason,
            nativeEpisode,
        )
    }
}
