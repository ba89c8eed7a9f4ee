/*
 * Turns each list of native qualities into a list of Quality objects, one for one and in the same
 * order, and passes it to the downstream collector. Every Quality gets a playback action built
 * from the episode, detail, TMDb season result and native episode fixed at construction, plus the
 * native quality it came from.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber
import tv.solvinia.molprovider.module.model.vod.StkVodEpisode
import tv.solvinia.molprovider.module.model.vod.StkVodQuality
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.model.Quality
import tv.solvinia.stream.tmdb.TMDbRetriever
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

internal class QualityListCollector(
    private val downstream: FlowCollector<List<Quality>>,
    private val episode: Episode,
    private val source: StalkerMultiSeriesStreamSource,
    private val detail: Detail,
    private val seasonDetailResponse: TMDbRetriever.Result<SeasonDetailResponse>?,
    private val nativeEpisode: StkVodEpisode,
) : FlowCollector<List<StkVodQuality>> {

    /**
     * An empty input list is passed on downstream as an empty list.
     */
    override suspend fun emit(value: List<StkVodQuality>) {
        downstream.emit(
            value.map { quality ->
                Quality(
                    episode = episode,
                    qualityId = quality.id,
                    qualityName = quality.name,
                ).apply {
                    // The supplier gets the Quality being built (this), so it can later start
                    // playback for that quality.
                    action = Quality.Action.ActionQualityToPlayback(
                        EpisodeQualityPlaybackFlowSupplier(
                            source = source,
                            detail = detail,
                            quality = this,
                            seasonDetailResponse = seasonDetailResponse,
                            nativeEpisode = nativeEpisode,
                            episode = episode,
                            nativeQuality = quality,
                        )
                    )

                    Timber.d("** Quality $identifier / $streamName / $seasonName / $episodeName / $qualityName created")
                }
            }
        )
    }
}
