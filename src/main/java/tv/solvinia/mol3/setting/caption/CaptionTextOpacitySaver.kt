/*
 * Assigns the opacity carried by a SetCaptionTextOpacity action to
 * PrefMgr.Settings.playerCaptionTextOpacity.
 */
package tv.solvinia.mol3.setting.caption

import tv.solvinia.mol3.common.manager.PrefMgr

internal suspend fun saveCaptionTextOpacity(action: CaptionSettingViewModel.Action.SetCaptionTextOpacity) {
    PrefMgr.Settings.playerCaptionTextOpacity = action.opacity
}
