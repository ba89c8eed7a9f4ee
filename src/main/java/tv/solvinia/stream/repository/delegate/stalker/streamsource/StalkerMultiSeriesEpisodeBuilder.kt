/*
 * Builds one Episode for a Stalker multi-series stream from a provider episode. It gives the
 * episode a history helper keyed to its own identifier, merges TMDb season data when present, and
 * attaches an action that opens the quality-selection flow later. The identifier copies every
 * field of the season identifier and adds the episode id.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import timber.log.Timber
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.model.vod.StkVodEpisode
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.model.Identifier
import tv.solvinia.stream.model.Season
import tv.solvinia.stream.repository.persistence.PersistenceManager
import tv.solvinia.stream.tmdb.TMDbRetriever
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

internal fun StalkerMultiSeriesStreamSource.buildEpisode(
    persistenceManager: PersistenceManager,
    nativeStream: VodContentEntity,
    season: Season,
    seasonDetailResponse: TMDbRetriever.Result<SeasonDetailResponse>?,
    detail: Detail,
    stkEpisode: StkVodEpisode,
): Episode {
    val historyHelper =
        persistenceManager.buildStalkerMultiTvHistoryHelper(
            // The season's identifier, narrowed down to this episode
            identifier =
                Identifier.Builder(
                    protocol = season.identifier.protocol,
                    serverId = season.identifier.serverId,
                    categoryId = season.identifier.categoryId,
                    streamType = season.identifier.streamType,
                    streamId = season.identifier.streamId,
                    seasonId = season.identifier.seasonId,
                    episodeId = stkEpisode.id,
                ).build(),
            nativeStream = nativeStream,
            seasonNumber = season.seasonNum,
            episodeNumber = stkEpisode.number,
            episodeName = stkEpisode.name,
        )

    // The episode is created first because both the TMDb merge and the action assignment below
    // change it in place.
    val episode = Episode.create(season, stkEpisode, historyHelper)
    // A null result skips the merge, so the episode keeps only the provider's data.
    seasonDetailResponse?.let { episode.mergeEpisodeDetail(it) }
    episode.action =
        Episode.Action.ActionEpisodeToQuality {
            // This lambda runs only when the action is invoked, not when the episode is built. It
            // captures this detail, episode and season result.
            buildEpisodeToQualityFlow(detail, episode, stkEpisode, seasonDetailResponse)
        }
    Timber.d("** Episode ${episode.identifier} / ${episode.streamName} / ${episode.seasonName} / ${episode.episodeName} created")
    return episode
}
