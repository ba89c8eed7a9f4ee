/*
 * Narrows each upstream flag: true passes on only if explanation is needed for the host's
 * currently loaded category and the content host screen is Content.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

internal class ExplainNeededCollector(
    private val collector: FlowCollector<Boolean>, private val fragment: DashboardContentHostFragment
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // The && chain short-circuits, so a false value skips both state reads.
        collector.emit(
            value &&
                    fragment.isExplainNeeded(fragment.dashboardHostViewModel.uiState.value.loadedCategory) &&
                    fragment.contentHostViewModel.state.value.screenState is DashboardContentHostViewModel.UiScreenState.Content
        )
    }
}
