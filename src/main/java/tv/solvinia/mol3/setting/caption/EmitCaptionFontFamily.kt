/*
 * Reads the caption font family from PrefMgr.Settings when called and emits it to this collector
 * as a SetCaptionFontFamily action. This is the same action type that applyCaptionFontFamily
 * writes back.
 */
package tv.solvinia.mol3.setting.caption

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.common.manager.PrefMgr

internal suspend fun FlowCollector<CaptionSettingViewModel.Action.SetCaptionFontFamily>.emitCaptionFontFamily() {
    emit(
        CaptionSettingViewModel.Action.SetCaptionFontFamily(PrefMgr.Settings.playerCaptionFontFamily)
    )
}
