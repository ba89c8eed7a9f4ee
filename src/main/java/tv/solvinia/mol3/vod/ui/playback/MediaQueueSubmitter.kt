/*
 * Feeds the fragment's media queue adapter a paged queue, unwrapping each wrapper into its
 * playback.
 */
package tv.solvinia.mol3.vod.ui.playback

import androidx.paging.PagingData
import androidx.paging.map

internal class MediaQueueSubmitter(
    private val fragment: PlaybackFragment
) {
    suspend operator fun invoke(queue: PagingData<PlaybackViewModel.PlaybackWrapper>) {
        fragment.mediaQueueAdapter.submitData(queue.map { it.playback })
    }
}
