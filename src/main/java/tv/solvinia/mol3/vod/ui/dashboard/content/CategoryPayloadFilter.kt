/*
 * Exposes only the category-selection payloads of an untyped upstream flow, as a typed Flow.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

/**
 * Narrows an untyped flow to category-selection payloads. Each collect re-collects upstream.
 */
class CategoryPayloadFilter(private val upstream: Flow<*>) :
    Flow<DashboardHostViewModel.UiAction.CategorySelection.Payload>{
    /**
     * Each collect starts a fresh collection of upstream; the collector passed in only sees values
     * that CategorySelectionCollector forwards.
     */
    override suspend fun collect(collector: FlowCollector<DashboardHostViewModel.UiAction.CategorySelection.Payload>) {
        upstream.collect(CategorySelectionCollector(collector))
    }
}
