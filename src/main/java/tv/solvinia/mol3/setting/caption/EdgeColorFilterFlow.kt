package tv.solvinia.mol3.setting.caption

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Passes the upstream values through the edge colour filter of [EdgeColorFilterCollector]. */
class EdgeColorFilterFlow(private val flow: Flow<Any?>) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Each collect wraps the downstream collector in a new filtering collector.
        flow.collect(EdgeColorFilterCollector<Any?>(collector))
    }
}
