/*
 * Turns the adapter's load state callbacks into one suspending result: the first refresh state
 * that is no longer loading, whether it succeeded or failed.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import androidx.leanback.paging.PagingDataAdapter
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import tv.solvinia.stream.model.Stream

internal class WaitForLoadingJob(
    private val adapter: PagingDataAdapter<Stream>
) {
    // Suspends until the refresh load has either finished or failed, and returns that state.
    suspend operator fun invoke() =
        callbackFlow {
            val listener = { states: CombinedLoadStates ->
                if (states.refresh is LoadState.NotLoading || states.refresh is LoadState.Error) {
                    // first() keeps only the first such state and then cancels the flow, which
                    // triggers awaitClose.
                    trySend(states.refresh)
                }
            }
            adapter.addLoadStateListener(listener)
            // Unregisters the listener when the flow ends, so it does not outlive the wait.
            awaitClose { adapter.removeLoadStateListener(listener) }
        }.flowOn(Dispatchers.IO).first()
}
