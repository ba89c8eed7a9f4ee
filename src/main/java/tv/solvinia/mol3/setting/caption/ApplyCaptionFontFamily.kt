/*
 * Stores the font family carried by a SetCaptionFontFamily action into PrefMgr.Settings, replacing
 * the current caption font family.
 */
package tv.solvinia.mol3.setting.caption

import tv.solvinia.mol3.common.manager.PrefMgr

internal suspend fun applyCaptionFontFamily(action: CaptionSettingViewModel.Action.SetCaptionFontFamily) {
    PrefMgr.Settings.playerCaptionFontFamily = action.fontFamily
}
