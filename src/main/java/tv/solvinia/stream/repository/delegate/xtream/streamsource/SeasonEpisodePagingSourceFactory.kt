/*
 * Supplies paging sources over one season's episode list, sorted by episode number.
 */
package tv.solvinia.stream.repository.delegate.xtream.streamsource

import androidx.paging.PagingSource

import tv.solvinia.molprovider.module.model.vod.XtcVodEpisodeInfo
import tv.solvinia.molprovider.module.model.vod.XtcVodSeasonInfo
import tv.solvinia.stream.core.FlexiblePagingSource

internal class SeasonEpisodePagingSourceFactory(
    private val nativeSeason: XtcVodSeasonInfo
) : () -> PagingSource<Int, XtcVodEpisodeInfo> {
    override fun invoke(): PagingSource<Int, XtcVodEpisodeInfo> {
        // A null list gives an empty source. The stable sort keeps equal episode numbers in their
        // original order.
        return FlexiblePagingSource((nativeSeason.episodeList ?: emptyList()).sortedBy {
            it.episodeNum
        })
    }
}
