package tv.solvinia.mol3.vod.ui.playback

// An enforced wrapper is never treated as a duplicate, so it is always emitted.
private fun isSameWrapper(old: PlaybackViewModel.PlaybackWrapper,
    new: PlaybackViewModel.PlaybackWrapper): Boolean {
    if (new.enforce) {
        return false
    }
    // Without enforce, a wrapper counts as a duplicate only when equal.
    return old == new
}
