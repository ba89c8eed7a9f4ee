/*
 * Wraps an upstream flow so that every upstream value reaches the downstream collector as a
 * LoadedCategory.Payload, by collecting the upstream through a LoadedCategoryCollector.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class LoadedCategoryFlow internal constructor(
    private val upstream: Flow<Any?>,
    private val selection: DashboardHostViewModel.UiAction.CategorySelection,
    private val viewModel: DashboardHostViewModel
) : Flow<DashboardHostViewModel.LoadedCategory.Payload> {
    override suspend fun collect(
        collector: FlowCollector<DashboardHostViewModel.LoadedCategory.Payload>
    ) {
        // Nothing runs until collect is called, and each collect starts the upstream again.
        upstream.collect(
            LoadedCategoryCollector(
                collector = collector,
                selection = selection,
                viewModel = viewModel
            )
        )
    }
}
