/*
 * Pushes one fixed UiAction into a MutableSharedFlow on every invocation, and the call may suspend
 * until the shared flow accepts it.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow

import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.UiAction

internal class ActionEmitter(private val actionFlow: MutableSharedFlow<UiAction>, private val action: UiAction) {
    suspend operator fun invoke(scope: CoroutineScope) {
        actionFlow.emit(action)
    }
}
