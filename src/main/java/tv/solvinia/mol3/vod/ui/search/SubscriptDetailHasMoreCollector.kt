package tv.solvinia.mol3.vod.ui.search

import kotlinx.coroutines.flow.FlowCollector

// Forwards the hasMore flag of each UI state to the downstream collector.
class SubscriptDetailHasMoreCollector<T : StreamSearchHostViewModel.UiState>(
  private val collector: FlowCollector<Boolean>
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // Emits once per upstream state, so repeated equal flags are forwarded unfiltered.
    collector.emit(value.hasMore)
  }
}
