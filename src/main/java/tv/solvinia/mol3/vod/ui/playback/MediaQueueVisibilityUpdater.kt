/*
 * Shows the fragment's content list only after refresh stops loading and the adapter snapshot
 * holds at least two items.
 */
package tv.solvinia.mol3.vod.ui.playback

internal class MediaQueueVisibilityUpdater(
    private val fragment: PlaybackFragment
) {
    suspend operator fun invoke(refreshNotLoading: Boolean) {
        if (refreshNotLoading && fragment.mediaQueueAdapter.snapshot().size > 1) {
            fragment.enableContentList(fragment.mediaQueueAdapter)
        }
    }
}
