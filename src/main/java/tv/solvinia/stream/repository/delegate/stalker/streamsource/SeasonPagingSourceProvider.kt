/*
 * Factory that builds a new season paging source each time it is called. It uses the stream
 * source's api, manager and callback, plus the fixed first and last page payloads captured at
 * construction.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import androidx.paging.PagingSource

import tv.solvinia.molprovider.module.model.vod.StkVodSeason
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.repository.delegate.stalker.streamsource.pagingsource.StalkerMultiSeasonPagingSource
import tv.solvinia.stream.repository.delegate.stalker.streamsource.pagingsource.StalkerPagingSource

internal class SeasonPagingSourceProvider(
    private val streamSource: StalkerMultiSeriesStreamSource,
    private val detail: Detail,
    private val firstPage: StalkerPagingSource.ConfigPayload<StkVodSeason>,
    private val lastPage: StalkerPagingSource.ConfigPayload<StkVodSeason>
) : () -> PagingSource<Int, StkVodSeason> {
    override fun invoke(): PagingSource<Int, StkVodSeason> {
        // The previous source is cancelled before it is replaced, so only the newest one stays
        // stored on the stream source.
        streamSource.seasonPagingSource?.cancel()
        streamSource.seasonPagingSource = StalkerMultiSeasonPagingSource(
            detail = detail,
            api = streamSource.api,
            manager = streamSource.manager,
            callback = streamSource.callback,
            startPagePayload = firstPage,
            endPagePayload = lastPage
        )
        return streamSource.seasonPagingSource!!
    }
}
