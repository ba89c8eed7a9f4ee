/*
 * Supplies paging sources over a TV detail's seasons, sorted by season number. Each invoke builds
 * a new FlexiblePagingSource over the sorted payload. A detail that is not a TV detail makes
 * invoke throw instead of returning a source.
 */
package tv.solvinia.stream.repository.delegate.xtream.streamsource

import androidx.paging.PagingSource
import tv.solvinia.molprovider.module.model.vod.XtcDetail
import tv.solvinia.molprovider.module.model.vod.XtcVodSeasonInfo
import tv.solvinia.stream.core.FlexiblePagingSource
import tv.solvinia.stream.exception.StreamException

internal class DetailToSeasonPagingSourceFactory(
    private val nativeDetail: XtcDetail,
) : () -> PagingSource<Int, XtcVodSeasonInfo> {
    override fun invoke(): PagingSource<Int, XtcVodSeasonInfo> {

        if (nativeDetail !is XtcDetail.XtcTvDetail) {
            throw StreamException.UnexpectedArgumentException("unexpected detail. target detail must be Tv")
        }

        // A null payload becomes an empty list, giving a source with no seasons.
        return FlexiblePagingSource(
            nativeDetail.payload.orEmpty().sortedWith(
                SeasonNumberComparator()
            )
        )
    }
}
