/*
 * Turns a flow of paging load states into a Boolean flow; each collect call starts a new
 * collection of the source through RefreshNotLoadingCollector.
 */
package tv.solvinia.mol3.vod.ui.playback

import androidx.paging.CombinedLoadStates

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RefreshNotLoadingFlow(
    private val source: Flow<CombinedLoadStates>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(RefreshNotLoadingCollector(collector))
    }
}
