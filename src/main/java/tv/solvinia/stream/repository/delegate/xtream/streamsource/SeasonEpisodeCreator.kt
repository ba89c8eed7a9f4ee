/*
 * Turns each episode info of one season into an Episode. It derives the identifier from the
 * season, attaches a history helper, merges TMDb season detail when given, and sets a playback
 * action that carries the same inputs.
 */
package tv.solvinia.stream.repository.delegate.xtream.streamsource

import timber.log.Timber
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.model.vod.XtcVodEpisodeInfo
import tv.solvinia.molprovider.module.model.vod.XtcVodSeasonInfo
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.model.Identifier
import tv.solvinia.stream.model.Season
import tv.solvinia.stream.tmdb.TMDbRetriever
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

internal class SeasonEpisodeCreator(
    private val source: XtreamTvStreamSource,
    private val season: Season,
    private val nativeStream: VodContentEntity,
    private val nativeSeason: XtcVodSeasonInfo,
    private val tmdbSeasonDetailResponse: TMDbRetriever.Result<SeasonDetailResponse>?,
) : suspend (XtcVodEpisodeInfo) -> Episode {

    override suspend fun invoke(info: XtcVodEpisodeInfo): Episode {
        // Every identifier field except episodeId is copied from the season, so episodes of one
        // season differ only by info.id.
        val identifier = Identifier.Builder(
            protocol = season.identifier.protocol,
            serverId = season.identifier.serverId,
            categoryId = season.identifier.categoryId,
            streamType = season.identifier.streamType,
            streamId = season.identifier.streamId,
            seasonId = season.identifier.seasonId,
            episodeId = info.id,
        ).build()

        val episodeHistoryHelper = source.persistenceManager.buildXtreamTvHistoryHelper(
            identifier, nativeStream, nativeSeason, info,
        )
        val episode = Episode.create(season, info, episodeHistoryHelper)
        // A null TMDb result means no external detail is merged, and the episode keeps what
        // Episode.create gave it.
        if (tmdbSeasonDetailResponse != null) {
            episode.mergeEpisodeDetail(tmdbSeasonDetailResponse)
        }
        // The playback provider gets the same TMDb result, entity, season info and episode info,
        // so playback can use the data used here.
        episode.action = Episode.Action.ActionEpisodeToPlayback(
            SeasonEpisodePlaybackFlowProvider(
                source, episode, tmdbSeasonDetailResponse, nativeStream, nativeSeason, info,
            ),
        )
        Timber.d(
            "** Episode ${episode.identifier} / ${episode.streamName} / " +
                    "${episode.seasonName} / ${episode.episodeName} created"
        )

        return episode
    }
}
