/*
 * Wraps an upstream Boolean flow so each value goes through ExplainNeededCollector, checked
 * against the fragment's current state, before reaching the collector.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ExplainNeededFlow(
    private val upstream: Flow<Boolean>,
    private val fragment: DashboardContentHostFragment
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(ExplainNeededCollector(collector, fragment))
    }
}
