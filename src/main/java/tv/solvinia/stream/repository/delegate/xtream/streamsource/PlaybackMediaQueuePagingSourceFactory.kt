/*
 * Supplies paging sources over a season's episodes in their given order. Each invoke builds a new
 * FlexiblePagingSource, which Paging needs because an invalidated source cannot be reused. A null
 * episode list gives an empty source.
 */
package tv.solvinia.stream.repository.delegate.xtream.streamsource

import androidx.paging.PagingSource
import tv.solvinia.molprovider.module.model.vod.XtcVodEpisodeInfo
import tv.solvinia.molprovider.module.model.vod.XtcVodSeasonInfo
import tv.solvinia.stream.core.FlexiblePagingSource

internal class PlaybackMediaQueuePagingSourceFactory(
    private val nativeSeason: XtcVodSeasonInfo,
) : () -> PagingSource<Int, XtcVodEpisodeInfo> {
    override fun invoke(): PagingSource<Int, XtcVodEpisodeInfo> {
        return FlexiblePagingSource(
            nativeSeason.episodeList.orEmpty()
        )
    }
}
