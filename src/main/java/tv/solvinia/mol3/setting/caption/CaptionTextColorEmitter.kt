/*
 * Reads the current caption text color from PrefMgr.Settings and emits it, wrapped in one
 * SetCaptionTextColor action, to the collector.
 */
package tv.solvinia.mol3.setting.caption

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.common.manager.PrefMgr

internal suspend fun FlowCollector<CaptionSettingViewModel.Action.SetCaptionTextColor>.emitCaptionTextColor() {
    PrefMgr.Settings.playerCaptionTextColor.let {
        emit(CaptionSettingViewModel.Action.SetCaptionTextColor(it))
    }
}
