/*
 * Turns one Xtream episode record into a Playback based on the series playback. The new Playback
 * carries the episode's number, title, image and plot. Its option and history helpers come from
 * the source's persistence manager and are keyed by the parent playback's identifier. If a TMDb
 * season result is held, its episode details are merged in. Last, the playback's action is set to
 * build the URI flow through the source.
 */
package tv.solvinia.stream.repository.delegate.xtream.streamsource

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.model.vod.XtcVodEpisodeInfo
import tv.solvinia.molprovider.module.model.vod.XtcVodSeasonInfo
import tv.solvinia.stream.model.Playback
import tv.solvinia.stream.tmdb.TMDbRetriever
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

internal class PlaybackToMediaQueueMapper(
    private val source: XtreamTvStreamSource,
    private val playback: Playback,
    private val nativeStream: VodContentEntity,
    private val nativeSeason: XtcVodSeasonInfo,
    private val tmdbSeasonDetailResponse: TMDbRetriever.Result<SeasonDetailResponse>?,
) {
    suspend operator fun invoke(info: XtcVodEpisodeInfo): Playback {
        val episodePlayback = Playback(
            playback,
            info.id,
            episodeNum = info.episodeNum,
            episodeName = info.title,
            posterUrl = info.movieImage,
            description = info.plot,
            optionHelper = source.persistenceManager.buildOptionHelper(
                playback.identifier
            ),
            historyHelper = source.persistenceManager.buildXtreamTvHistoryHelper(
                playback.identifier,
                nativeStream,
                nativeSeason,
                info,
            )
        )
        // With no TMDb result, the episode keeps only the fields taken from the Xtream record.
        tmdbSeasonDetailResponse?.let {
            episodePlayback.mergeEpisodeDetail(it)
        }
        // The URI flow is built inside a lambda, so buildPlaybackToUriFlow is not called here. The
        // lambda captures the episode's container extension for the play URL request.
        episodePlayback.action = Playback.Action.ActionPlaybackToUri {
            source.buildPlaybackToUriFlow(episodePlayback, info.containerExtension)
        }
        return episodePlayback
    }
}
