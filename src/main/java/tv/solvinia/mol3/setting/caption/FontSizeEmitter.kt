/*
 * Reads playerCaptionTextSize, the setting saveFontSize writes, and emits it to the collector as
 * one SetCaptionFontSize action.
 */
package tv.solvinia.mol3.setting.caption

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.common.manager.PrefMgr

internal suspend fun FlowCollector<CaptionSettingViewModel.Action.SetCaptionFontSize>.emitFontSize() {
    PrefMgr.Settings.playerCaptionTextSize.let {
        emit(CaptionSettingViewModel.Action.SetCaptionFontSize(it))
    }
}
