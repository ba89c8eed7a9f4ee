/*
 * Exposes a browse-host UI state flow as a Boolean flow through ExplainScreenCollector, true while
 * the screen is Content; each upstream state yields one value.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.core.viewmodel.FlexibleBrowseHostViewModel

internal class ExplainScreenFlow(private val upstream: Flow<FlexibleBrowseHostViewModel.UiState>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(
            ExplainScreenCollector(collector)
        )
    }
}
