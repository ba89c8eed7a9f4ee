/*
 * Writes the caption-background flag carried by a SetCaptionShowBackground action into
 * PrefMgr.Settings.
 */
package tv.solvinia.mol3.setting.caption

import tv.solvinia.mol3.common.manager.PrefMgr

internal suspend fun saveCaptionShowBackground(
    action: CaptionSettingViewModel.Action.SetCaptionShowBackground,
) {
    PrefMgr.Settings.playerCaptionShowBackground = action.shown
}
