package tv.solvinia.mol3.vod.ui.dashboard.content.child.detail

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

// Passes the loaded streams through only while the flag holds; otherwise emits EMPTY.
internal suspend fun FlowCollector<DashboardHostViewModel.LoadedStream>.loadedStreams(
    isChildSelected: Boolean,
    loadedStreams: Flow<DashboardHostViewModel.LoadedStream>,
) {
    if (isChildSelected) {
        // emitAll suspends until the source completes or this collector is cancelled.
        emitAll(loadedStreams)
    } else {
        // A single EMPTY, then completion, gives downstream a reset value instead of the last
        // stream.
        emitAll(flowOf(DashboardHostViewModel.LoadedStream.EMPTY))
    }
}
