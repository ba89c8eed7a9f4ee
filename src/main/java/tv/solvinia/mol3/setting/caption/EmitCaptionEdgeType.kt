/*
 * Reads the caption edge type from PrefMgr.Settings when called and emits it to this collector as
 * a SetCaptionEdgeType action. This is the same action type that applyCaptionEdgeType writes back.
 */
package tv.solvinia.mol3.setting.caption

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.common.manager.PrefMgr

internal suspend fun FlowCollector<CaptionSettingViewModel.Action.SetCaptionEdgeType>.emitCaptionEdgeType() {
    emit(
        CaptionSettingViewModel.Action.SetCaptionEdgeType(PrefMgr.Settings.playerCaptionEdgeType)
    )
}
