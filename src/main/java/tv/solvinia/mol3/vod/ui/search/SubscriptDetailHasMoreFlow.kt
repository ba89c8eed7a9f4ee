/*
 * Turns a flow of UI states into a flow of their hasMore flags, wrapping each downstream
 * collector.
 */
package tv.solvinia.mol3.vod.ui.search

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SubscriptDetailHasMoreFlow<T>(
  private val flow: Flow<T>
) : Flow<Boolean> where T : StreamSearchHostViewModel.UiState {
  override suspend fun collect(collector: FlowCollector<Boolean>) {
    // Each call to collect collects the upstream flow again.
    flow.collect(SubscriptDetailHasMoreCollector(collector))
  }
}
