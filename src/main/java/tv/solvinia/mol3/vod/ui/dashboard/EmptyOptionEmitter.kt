/*
 * Emits one empty option list to the receiving collector, then returns.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.stream.model.OptionWrapper

private suspend fun FlowCollector<List<OptionWrapper>>.emitEmptyOptions() {
    emit(emptyList())
}
