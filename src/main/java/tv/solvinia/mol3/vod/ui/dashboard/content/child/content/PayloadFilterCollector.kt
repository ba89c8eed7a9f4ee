/*
 * Casts each untyped upstream value to a payload and forwards those outside the recent category,
 * keeping their order.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.CategoryState
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.LoadedCategory.Payload

// Drops payloads that belong to the recent category.
class PayloadFilterCollector(
    private val collector: FlowCollector<Payload>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A non-payload value, null included, makes this cast throw.
        value as Payload
        if (value.breadcrumb.categoryState !is CategoryState.Custom.Recent) {
            collector.emit(value)
        }
    }
}
