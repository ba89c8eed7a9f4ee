/*
 * Forwards the backdrop of each emitted value downstream; the cast fails at runtime if a value is
 * not a UiState.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.stream.model.Image

internal class BackdropMapCollector<T>(
    private val collector: FlowCollector<Image>
) : FlowCollector<T> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) {
        collector.emit((value as DashboardContentHostViewModel.UiState).backdrop)
    }
}
