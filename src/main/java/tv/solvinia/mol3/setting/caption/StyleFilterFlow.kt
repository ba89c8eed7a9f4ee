/*
 * Wraps a flow so each collect filters values through StyleFilterCollector, delivering only
 * caption style actions.
 */
package tv.solvinia.mol3.setting.caption

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StyleFilterFlow(
    private val flow: Flow<Any>,
) : Flow<Any> {

    override suspend fun collect(collector: FlowCollector<Any>) {
        flow.collect(StyleFilterCollector(collector))
    }
}
