/*
 * Narrows a screen state flow to Result values by wrapping each downstream collector in a
 * ScreenResultCollector.
 */
package tv.solvinia.mol3.universalsearch.ui.prepare

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.universalsearch.UsHostViewModel

// 결과 메시지 flow 변환
class ScreenResultFlow(
    private val upstream: Flow<UsHostViewModel.Screen>
) : Flow<UsHostViewModel.Screen> {
    override suspend fun collect(collector: FlowCollector<UsHostViewModel.Screen>) {
        // Collection stays cold: no upstream work starts until collect is called.
        upstream.collect(ScreenResultCollector(collector))
    }
}
