package tv.solvinia.mol3.vod.ui.dashboard

import tv.solvinia.stream.model.Stream

/**
 * Unrestricted streams stay visible whether or not the adult lock is on.
 */
internal suspend fun DashboardHostViewModel.isVisibleStream(stream: Stream): Boolean {
    // restricted streams are hidden while the adult lock is on
    return !isAdultLocked() || !stream.isRestricted
}
