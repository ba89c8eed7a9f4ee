/*
 * Assigns the color carried by a SetCaptionTextColor action to
 * PrefMgr.Settings.playerCaptionTextColor.
 */
package tv.solvinia.mol3.setting.caption

import tv.solvinia.mol3.common.manager.PrefMgr

internal suspend fun saveCaptionTextColor(action: CaptionSettingViewModel.Action.SetCaptionTextColor) {
    PrefMgr.Settings.playerCaptionTextColor = action.color
}
