package tv.solvinia.stream.repository.delegate.stalker.streamsource

import timber.log.Timber
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.core.fetchAndMergeSeasonIfNeeded
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Season
import tv.solvinia.stream.model.wrapper.EpisodeWrapper
import tv.solvinia.stream.repository.delegate.stalker.streamsource.pagingsource.evaluate

/**
 * Function that creates a new [Season].
 *
 * This function is called to create a new [Season] from the given [entity].
 *
 * The TMDb season information is fetched through the [source]'s TMDbRetriever and merged into the [Season].
 */
internal class SeasonCreator(
    private val detail: Detail,
    private val source: StalkerTvStreamSource
) : suspend (VodContentEntity) -> Season {
    override suspend fun invoke(entity: VodContentEntity): Season {
        val season = Season(
            detail,
            entity.evaluate().idGenerator(entity),
            entity.evaluate().numberGenerator(entity) ?: -1,
            entity.vodName,
            newlyConfigHelper = source.persistenceManager.buildNewlyConfigHelper()
        )

        // The TMDb result is fetched once, before the action is set, so every later episode flow
        // built from this season shares it and does not fetch again.
        val result = source.tmdbRetriever.fetchAndMergeSeasonIfNeeded(
            season.tmdbId,
            season.seasonNum,
            season
        )

        // The action is a lambda, so the episodes are only queried and their flows only built when
        // the action runs, not when the season is created.
        season.action = Season.Action.ActionSeasonToEpisode {
            EpisodeWrapper(
                source.buildEpisodeConfigFlow(source.getEpisodes(entity)),
                source.buildSeasonToEpisodeFlow(season, result, entity)
            )
        }
        Timber.d("** Season ${season.identifier} / ${season.streamName} / ${season.seasonName} created")
        return season
    }
}
