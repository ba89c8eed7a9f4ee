/*
 * Reads the caption edge color from PrefMgr.Settings when called and emits it to this collector as
 * a SetCaptionEdgeColor action. This is the same action type that applyCaptionEdgeColor writes
 * back.
 */
package tv.solvinia.mol3.setting.caption

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.common.manager.PrefMgr

internal suspend fun FlowCollector<CaptionSettingViewModel.Action.SetCaptionEdgeColor>.emitCaptionEdgeColor() {
    emit(
        CaptionSettingViewModel.Action.SetCaptionEdgeColor(PrefMgr.Settings.playerCaptionEdgeColor)
    )
}
