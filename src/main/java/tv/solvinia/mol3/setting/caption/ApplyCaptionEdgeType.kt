/*
 * Stores the edge type carried by a SetCaptionEdgeType action into PrefMgr.Settings, replacing the
 * current caption edge type.
 */
package tv.solvinia.mol3.setting.caption

import tv.solvinia.mol3.common.manager.PrefMgr

internal suspend fun applyCaptionEdgeType(action: CaptionSettingViewModel.Action.SetCaptionEdgeType) {
    PrefMgr.Settings.playerCaptionEdgeType = action.edgeType
}
