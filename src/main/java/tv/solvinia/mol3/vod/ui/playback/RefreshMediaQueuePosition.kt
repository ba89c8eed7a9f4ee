package tv.solvinia.mol3.vod.ui.playback

private fun PlaybackFragment.refreshMediaQueuePosition() {
    (viewModel.uiState.value.payload)?.let {
        updateMediaQueuePosition(it.playback)
    }
}
