/*
 * Maps each emitted page of raw season info into Season models and forwards the mapped data to the
 * downstream collector. For every season item it builds a config helper, merges TMDb season data
 * when needed, and attaches an action that builds the episode flows only when that action is
 * invoked.
 */
package tv.solvinia.stream.repository.delegate.xtream.streamsource

import androidx.paging.PagingData
import androidx.paging.map
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.model.vod.XtcVodSeasonInfo
import tv.solvinia.stream.core.fetchAndMergeSeasonIfNeeded
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Season
import tv.solvinia.stream.model.wrapper.EpisodeWrapper

internal class DetailToSeasonFlowCollector(
    private val collector: FlowCollector<PagingData<Season>>,
    private val detail: Detail,
    private val source: XtreamTvStreamSource,
    private val nativeStream: VodContentEntity
) : FlowCollector<PagingData<XtcVodSeasonInfo>> {
    override suspend fun emit(value: PagingData<XtcVodSeasonInfo>) {
        collector.emit(
            value.map {
                // Seasons without an id are identified by their season number
                val seasonId = it.id.ifEmpty { it.seasonNumber.toString() }
                // Called once per season item, so the helper is tied to this item's mapping.
                val config = source.persistenceManager.buildNewlyConfigHelper()
                val season = Season(
                    detail, seasonId, it.seasonNumber, it.name, it.cover, config,
                )

                // The merge runs before the action is attached, so the action's closure captures
                // this result rather than fetching again.
                val tmdbResult = source.tmdbRetriever.fetchAndMergeSeasonIfNeeded(
                    season.tmdbId, season.seasonNum, season
                )
                // Storing a lambda defers building the episode config flow and the episode flow
                // until the action runs.
                season.action = Season.Action.ActionSeasonToEpisode {
                    EpisodeWrapper(
                        source.buildEpisodeConfigFlow(it),
                        source.buildSeasonToEpisodeFlow(season, tmdbResult, nativeStream, it)
                    )
                }
                Timber.d("** Season ${season.identifier} / ${season.streamName} / ${season.seasonName} created")

                season
            }
        )
    }
}
