/*
 * Reads the current caption text opacity from PrefMgr.Settings and emits it, wrapped in one
 * SetCaptionTextOpacity action, to the collector.
 */
package tv.solvinia.mol3.setting.caption

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.common.manager.PrefMgr

internal suspend fun FlowCollector<CaptionSettingViewModel.Action.SetCaptionTextOpacity>.emitCaptionTextOpacity() {
    PrefMgr.Settings.playerCaptionTextOpacity.let {
        emit(CaptionSettingViewModel.Action.SetCaptionTextOpacity(it))
    }
}
