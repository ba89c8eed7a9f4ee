/*
 * Sends one LoadedStream value to a handler on the fragment: EMPTY goes to handleLoading, Error to
 * handleLoadFailure, and a Payload itself to handleLoadSucceed.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.detail

import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

internal suspend fun DashboardDetailRowFragment.handleLoadedStream(
    loadedStream: DashboardHostViewModel.LoadedStream,
) {
    when (loadedStream) {
        is DashboardHostViewModel.LoadedStream.EMPTY -> {
            // The loadedStreams helper emits EMPTY while no child is selected, so that state also
            // ends up here.
            handleLoading()
        }
        is DashboardHostViewModel.LoadedStream.Error -> {
            handleLoadFailure()
        }
        is DashboardHostViewModel.LoadedStream.Payload -> {
            handleLoadSucceed(loadedStream)
        }
    }
}
