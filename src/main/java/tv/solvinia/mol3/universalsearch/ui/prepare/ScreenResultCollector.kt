/*
 * Passes screen values to the wrapped collector only when they are Result, so any other screen
 * state is silently dropped.
 */
package tv.solvinia.mol3.universalsearch.ui.prepare

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.universalsearch.UsHostViewModel

// 결과 emit 감지
class ScreenResultCollector(
    private val downstream: FlowCollector<UsHostViewModel.Screen>
) : FlowCollector<UsHostViewModel.Screen> {
    override suspend fun emit(value: UsHostViewModel.Screen) {
        // A dropped value emits nothing downstream, and the upstream keeps running.
        if (value is UsHostViewModel.Screen.Result) {
            downstream.emit(value)
        }
    }
}
