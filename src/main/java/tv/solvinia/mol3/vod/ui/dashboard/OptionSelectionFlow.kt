/*
 * Exposes only the OptionSelection values of an upstream flow by passing each collection through
 * an OptionSelectionFilter.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class OptionSelectionFlow(private val upstream: Flow<Any?>) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(OptionSelectionFilter(collector))
    }
}
