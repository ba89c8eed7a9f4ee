/*
 * Turns each PagingData page of native seasons into a page of app Season models and emits it
 * downstream. Paging applies the item mapping as pages load, so the per-season detail lookup runs
 * per item rather than once per emit. Each Season gets an action that, when run, builds both the
 * episode paging flow and the season-to-episode event flow and pairs them in an EpisodeWrapper.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import androidx.paging.PagingData
import androidx.paging.map

import kotlinx.coroutines.flow.FlowCollector

import timber.log.Timber

import tv.solvinia.molprovider.module.model.vod.StkVodSeason
import tv.solvinia.stream.core.fetchAndMergeSeasonIfNeeded
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Season
import tv.solvinia.stream.model.wrapper.EpisodeWrapper

internal class SeasonMapCollector(
    private val collector: FlowCollector<PagingData<Season>>,
    private val detail: Detail,
    private val streamSource: StalkerMultiSeriesStreamSource
) : FlowCollector<PagingData<StkVodSeason>> {
    override suspend fun emit(value: PagingData<StkVodSeason>) {
        val page = value.map { stkVodSeason ->
            val season = Season(
                parent = detail,
                seasonId = stkVodSeason.id,
                seasonNum = stkVodSeason.number,
                seasonName = stkVodSeason.name,
                newlyConfigHelper = streamSource.persistenceManager.buildNewlyConfigHelper()
            )

            // try fetch tmdb
            val tmdbResponse = streamSource.tmdbRetriever.fetchAndMergeSeasonIfNeeded(
                tmdbId = season.tmdbId,
                seasonNumber = season.seasonNum,
                season = season
            )

            season.action = (
                Season.Action.ActionSeasonToEpisode(
                    work = {
                        val pagingFlow = streamSource.buildEpisodeConfigFlow(season)
                        val eventFlow = streamSource.buildSeasonToEpisodeFlow(
                            detail = detail,
                            season = season,
                            tmdbResult = tmdbResponse
                        )
                        EpisodeWrapper(pagingFlow, eventFlow)
                    }
                )
            )
            Timber.d(
                "** Season ${season.identifier} / ${season.streamName} / ${season.seasonName} created"
            )
            season
        }

        collector.emit(page)
    }
}
