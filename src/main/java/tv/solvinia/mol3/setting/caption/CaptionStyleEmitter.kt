/*
 * Reads the current caption style from PrefMgr.Settings and emits it to the collector as one
 * SetCaptionStyle action, the same setting saveCaptionStyle writes.
 */
package tv.solvinia.mol3.setting.caption

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.common.manager.PrefMgr

internal suspend fun FlowCollector<CaptionSettingViewModel.Action.SetCaptionStyle>.emitCaptionStyle() {
    PrefMgr.Settings.playerCaptionStyle.let {
        emit(CaptionSettingViewModel.Action.SetCaptionStyle(it))
    }
}
