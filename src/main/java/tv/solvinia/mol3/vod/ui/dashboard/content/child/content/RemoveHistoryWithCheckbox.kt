package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import tv.solvinia.mol3.previewChannel.channels.TVSeriesHistoryChannel
import tv.solvinia.mol3.previewChannel.channels.VodHistoryChannel
import tv.solvinia.mol3.vod.core.viewmodel.FlexibleBrowseHostViewModel
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.model.Stream

private suspend fun DashboardContentFragment.removeHistoryWithCheckbox(
    isChecked: Boolean,
    stream: Stream
) {
    // Unchecked removes only this stream's history; checked clears every history sharing its
    // stream type.
    if (!isChecked) {
        stream.removeHistory()
    } else {
        dashboardHostViewModel.deleteHistoriesByStreamType(stream.identifier.streamType)
        // All histories of this type are gone, so move focus back to the header
        browseHostViewModel.uiAction(
            FlexibleBrowseHostViewModel.UiAction.Focus(
                destination = FlexibleBrowseHostViewModel.BrowseScreen.Header
            )
        )
    }

    // Resyncs the movie or TV series history channel; other stream types skip syncing.
    when (stream.identifier.streamType) {
        is StreamType.Movie -> {
            VodHistoryChannel.Manager.sync()
        }
        is StreamType.Tv -> {
            TVSeriesHistoryChannel.Manager.sync()
        }
        else -> {}
    }
}
