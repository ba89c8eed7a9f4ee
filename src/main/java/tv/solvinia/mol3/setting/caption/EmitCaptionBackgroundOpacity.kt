/*
 * Reads the caption background opacity from PrefMgr.Settings when called and emits it to this
 * collector as a SetCaptionBackgroundOpacity action. The call returns only after the collector has
 * handled the value.
 */
package tv.solvinia.mol3.setting.caption

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.common.manager.PrefMgr

internal suspend fun FlowCollector<CaptionSettingViewModel.Action.SetCaptionBackgroundOpacity>.emitCaptionBackgroundOpacity() {
    emit(
        CaptionSettingViewModel.Action.SetCaptionBackgroundOpacity(PrefMgr.Settings.playerCaptionBackgroundOpacity)
    )
}
