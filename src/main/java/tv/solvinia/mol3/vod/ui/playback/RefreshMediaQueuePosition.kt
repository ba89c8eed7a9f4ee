/*
 * Updates the media queue position from the current UI payload, and does nothing while the payload
 * is null.
 */
package tv.solvinia.mol3.vod.ui.playback

internal fun PlaybackFragment.refreshMediaQueuePosition() {
    (viewModel.uiState.value.payload)?.let {
        updateMediaQueuePosition(it.playback)
    }
}
