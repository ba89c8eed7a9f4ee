/*
 * Reads the caption show-background flag from PrefMgr.Settings when called and emits it to this
 * collector as a SetCaptionShowBackground action. Later changes to the setting are not emitted by
 * this call.
 */
package tv.solvinia.mol3.setting.caption

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.common.manager.PrefMgr

internal suspend fun FlowCollector<CaptionSettingViewModel.Action.SetCaptionShowBackground>.emitCaptionShowBackground() {
    emit(
        CaptionSettingViewModel.Action.SetCaptionShowBackground(PrefMgr.Settings.playerCaptionShowBackground)
    )
}
