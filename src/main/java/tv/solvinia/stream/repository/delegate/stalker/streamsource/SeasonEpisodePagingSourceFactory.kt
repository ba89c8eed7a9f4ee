package tv.solvinia.stream.repository.delegate.stalker.streamsource

import tv.solvinia.molprovider.module.model.vod.StkVodEpisode
import tv.solvinia.stream.model.Season
import tv.solvinia.stream.repository.delegate.stalker.streamsource.pagingsource.StalkerMultiEpisodePagingSource
import tv.solvinia.stream.repository.delegate.stalker.streamsource.pagingsource.StalkerPagingSource

context(flow: StalkerMultiSeriesStreamSource)
/**
 * Each call of the returned lambda cancels the previous episode paging source and stores the new
 * one, so at most one stays live; all share firstPage and lastPage.
 */
private fun seasonEpisodePagingSourceFactory(
    season: Season,
    firstPage: StalkerPagingSource.ConfigPayload<StkVodEpisode>,
    lastPage: StalkerPagingSource.ConfigPayload<StkVodEpisode>
) = {
    flow.episodePagingSource?.let { paging -> paging.cancel() }
    flow.episodePagingSource = StalkerMultiEpisodePagingSource(
        season = season,
        api = flow.api,
        manager = flow.manager,
        callback = flow.callback,
        firstPage = firstPage,
        lastPage = lastPage
    )

    flow.episodePagingSource!!
}
