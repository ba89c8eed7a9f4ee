/*
 * Stores the caption style from a SetCaptionStyle action in PrefMgr.Settings.
 */
package tv.solvinia.mol3.setting.caption

import tv.solvinia.mol3.common.manager.PrefMgr

internal suspend fun saveCaptionStyle(action: CaptionSettingViewModel.Action.SetCaptionStyle) {
    PrefMgr.Settings.playerCaptionStyle = action.captionStyle
}
