/*
 * Stores an action's fontSize in the playerCaptionTextSize setting that emitFontSize reads back.
 */
package tv.solvinia.mol3.setting.caption

import tv.solvinia.mol3.common.manager.PrefMgr

internal suspend fun saveFontSize(action: CaptionSettingViewModel.Action.SetCaptionFontSize) {
    PrefMgr.Settings.playerCaptionTextSize = action.fontSize
}
