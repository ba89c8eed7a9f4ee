/*
 * Builds a CaptionState from the font size and caption style carried by two actions, plus a custom
 * setting.
 */
package tv.solvinia.mol3.setting.caption

private suspend fun combineCaptionState(
    size: CaptionSettingViewModel.Action.SetCaptionFontSize,
    style: CaptionSettingViewModel.Action.SetCaptionStyle,
    setting: CaptionSettingViewModel.CustomSetting,
) = CaptionSettingViewModel.CaptionState(
    size.fontSize,
    style.captionStyle,
    setting,
)
