/*
 * Stores the color carried by a SetCaptionEdgeColor action into PrefMgr.Settings, replacing the
 * current caption edge color.
 */
package tv.solvinia.mol3.setting.caption

import tv.solvinia.mol3.common.manager.PrefMgr

internal suspend fun applyCaptionEdgeColor(action: CaptionSettingViewModel.Action.SetCaptionEdgeColor) {
    PrefMgr.Settings.playerCaptionEdgeColor = action.color
}
