/*
 * A callable that, when invoked, unregisters the stored pages-updated listener from the fragment's
 * media queue adapter.
 */
package tv.solvinia.mol3.vod.ui.playback

internal class RemovePagesUpdatedListener(
    private val fragment: PlaybackFragment,
    private val listener: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        fragment.mediaQueueAdapter.removeOnPagesUpdatedListener(listener)
    }
}
