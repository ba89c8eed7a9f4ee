/*
 * Turns raw upstream values into loaded-category payloads, tagging each with the current selection
 * and a forceAccept flag read from the view model at emit time.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.FlowCollector

class LoadedCategoryCollector(
    private val collector: FlowCollector<DashboardHostViewModel.LoadedCategory.Payload>,
    private val selection: DashboardHostViewModel.UiAction.CategorySelection,
    private val viewModel: DashboardHostViewModel
) : FlowCollector<Any?> {
    /**
     * The selection must be the Payload variant and the value non-null, otherwise the casts throw.
     */
    override suspend fun emit(value: Any?) {
        DashboardHostViewModel.LoadedCategory.Payload(
            breadcrumb = selection as DashboardHostViewModel.UiAction.CategorySelection.Payload,
            loadedCategoryPayload = value as Any,
            forceAccept = !viewModel.isAdultLocked()
        ).run {
            collector.emit(this)
        }
    }
}
