/*
 * Converts each upstream list of native VOD qualities into a list of app Quality models and
 * forwards it to the downstream collector, with one output list per input list and items in the
 * same order. Each Quality carries the detail and history it was built for. It also gets a
 * deferred action that later asks the stream source to build its playback flow, using the season
 * and episode from the history, the native quality and the optional season detail result.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import kotlinx.coroutines.flow.FlowCollector

import timber.log.Timber

import tv.solvinia.molprovider.module.model.vod.StkVodQuality
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.History
import tv.solvinia.stream.model.Quality
import tv.solvinia.stream.tmdb.TMDbRetriever
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

internal class QualityMapCollector(
    private val collector: FlowCollector<List<Quality>>,
    private val detail: Detail,
    private val history: History,
    private val streamSource: StalkerMultiSeriesStreamSource,
    private val externalResponse: TMDbRetriever.Result<SeasonDetailResponse>?
) : FlowCollector<List<StkVodQuality>> {
    override suspend fun emit(value: List<StkVodQuality>) {
        val qualities = value.map { stkVodQuality ->
            val quality = Quality(
                detail = detail,
                history = history,
                qualityId = stkVodQuality.id,
                qualityName = stkVodQuality.name
            )
            // The work lambda captures this quality and its native source, so no playback flow is
            // built until the action's work actually runs.
            quality.action = (
                Quality.Action.ActionQualityToPlayback(
                    work = {
                        streamSource.buildQualityToPlaybackFlow(
                            detail = detail,
                            quality = quality,
                            tmdbResult = externalResponse,
                            seasonNumber = history.seasonNumber,
                            episodeNumber = history.episodeNumber,
                            episodeName = history.episodeName,
                            nativeQuality = stkVodQuality
                        )
                    }
                )
            )
            Timber.d(
                "** Quality ${quality.identifier} / ${quality.streamName} / ${quality.seasonName} / ${quality.episodeName} / ${quality.qualityName} created"
            )
            quality
        }

        collector.emit(qualities)
    }
}
