/*
 * Combines the loaded stream with the load-state flag and, for each newest pair, calls
 * animateInComponent(false) only when the flag differs from the fragment's channelInFocusLocation.
 * It then always passes the stream to updateSnapshotFlow. Nothing is emitted until both flows have
 * produced a value.
 */
package tv.solvinia.mol3.vod.ui.search

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine

internal suspend fun collectCombinedDescription(
    loadedFlow: Flow<StreamSearchHostViewModel.LoadedStream>,
    loadState: Flow<Boolean>,
    fragment: StreamSearchOverviewFragment,
) {
    val flow =
        combine(
            loadedFlow,
            loadState,
        ) { loaded: StreamSearchHostViewModel.LoadedStream, hasValue: Boolean ->
            hasValue to loaded
        }
    flow.collectLatest { value: Pair<Boolean, StreamSearchHostViewModel.LoadedStream> ->
        val hasValue = value.first
        val loaded = value.second
        // Comparing first means an unchanged flag never re-runs the animation.
        if (fragment.channelInFocusLocation != hasValue) {
            fragment.channelInFocusLocation = hasValue
            fragment.animateInComponent(false)
        }
        fragment.updateSnapshotFlow(loaded)
    }
}
