/*
 * Pushes one action into the shared action flow, from which the filter flows read.
 */
package tv.solvinia.mol3.setting.caption

import kotlinx.coroutines.flow.MutableSharedFlow

private suspend fun emitCaptionAction(
    baseFlow: MutableSharedFlow<CaptionSettingViewModel.Action>,
    action: CaptionSettingViewModel.Action,
) {
    // The emit call may suspend until the shared flow can accept the action.
    baseFlow.emit(action)
}
