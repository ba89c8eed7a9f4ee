/*
 * Returns a lambda that creates a new StalkerMultiEpisodePagingSource for one season, bounded by
 * the given first and last page payloads.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import tv.solvinia.molprovider.module.model.vod.StkVodEpisode
import tv.solvinia.stream.model.Season
import tv.solvinia.stream.repository.delegate.stalker.streamsource.pagingsource.StalkerMultiEpisodePagingSource
import tv.solvinia.stream.repository.delegate.stalker.streamsource.pagingsource.StalkerPagingSource

internal fun StalkerMultiSeriesStreamSource.seasonEpisodePagingSourceFactory(
    season: Season,
    firstPage: StalkerPagingSource.ConfigPayload<StkVodEpisode>,
    lastPage: StalkerPagingSource.ConfigPayload<StkVodEpisode>
) = {
    val flow = this
    flow.episodePagingSource?.let { paging -> paging.cancel() }
    flow.episodePagingSource = StalkerMultiEpisodePagingSource(
        season = season,
        api = flow.api,
        manager = flow.manager,
        callback = flow.callback,
        startPagePayload = firstPage,
        endPagePayload = lastPage
    )

    flow.episodePagingSource!!
}
