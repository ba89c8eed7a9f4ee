/*
 * Copies the color carried by a background-color action into the stored player caption setting,
 * replacing any previous value.
 */
package tv.solvinia.mol3.setting.caption

import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel.Action.SetCaptionBackgroundColor

/** Persists the chosen caption background color. */
internal suspend fun saveCaptionBackgroundColor(
    value: SetCaptionBackgroundColor
) {
    PrefMgr.Settings.playerCaptionBackgroundColor = value.color
}
