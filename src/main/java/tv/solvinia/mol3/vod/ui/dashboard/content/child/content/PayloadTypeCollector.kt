/*
 * Discards nulls and non-payload values before they reach the wrapped collector.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.LoadedCategory.Payload

// Passes on only values that are payloads.
class PayloadTypeCollector(
    private val collector: FlowCollector<Any>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // This check never throws, so mixed upstream values are skipped rather than ending
        // collection.
        if (value is Payload) {
            collector.emit(value)
        }
    }
}
