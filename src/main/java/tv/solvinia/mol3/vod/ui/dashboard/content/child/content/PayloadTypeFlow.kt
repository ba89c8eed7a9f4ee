/*
 * Cold flow narrowing its untyped upstream to payloads while still typing them as Any.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PayloadTypeFlow(
    private val upstream: Flow<Any?>
) : Flow<Any> {

    override suspend fun collect(collector: FlowCollector<Any>) {
        // A fresh PayloadTypeCollector wraps each downstream collector.
        upstream.collect(PayloadTypeCollector(collector))
    }
}
