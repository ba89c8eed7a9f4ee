/*
 * Cold flow that filters its untyped upstream through PayloadFilterCollector.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.LoadedCategory.Payload

class PayloadFilterFlow(
    private val upstream: Flow<Any?>
) : Flow<Payload> {

    override suspend fun collect(collector: FlowCollector<Payload>) {
        // Every collect call starts a fresh upstream collection; nothing is buffered between the
        // two sides.
        upstream.collect(PayloadFilterCollector(collector))
    }
}
