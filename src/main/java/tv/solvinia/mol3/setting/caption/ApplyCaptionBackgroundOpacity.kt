/*
 * Stores the opacity carried by a SetCaptionBackgroundOpacity action into PrefMgr.Settings,
 * replacing the current caption background opacity.
 */
package tv.solvinia.mol3.setting.caption

import tv.solvinia.mol3.common.manager.PrefMgr

internal suspend fun applyCaptionBackgroundOpacity(action: CaptionSettingViewModel.Action.SetCaptionBackgroundOpacity) {
    PrefMgr.Settings.playerCaptionBackgroundOpacity = action.opacity
}
