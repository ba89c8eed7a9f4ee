/*
 * Exposes the overview-options flag as a Boolean flow, running upstream anew through an
 * OptionStateCollector on every collect call.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class OptionStateFlow(private val upstream: Flow<DashboardContentHostViewModel.UiState>) :
    Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(OptionStateCollector(collector))
    }
}
