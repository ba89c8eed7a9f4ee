package tv.solvinia.mol3.setting.caption

import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel.Action.SetCaptionBackgroundColor
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel.Action.SetCaptionBackgroundOpacity
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel.Action.SetCaptionEdgeColor
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel.Action.SetCaptionEdgeType
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel.Action.SetCaptionFontFamily
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel.Action.SetCaptionShowBackground
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel.Action.SetCaptionTextColor
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel.Action.SetCaptionTextOpacity
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel.CustomSetting

/** Builds the combined custom caption setting from the latest value of each caption action. */
internal suspend fun combineCaptionSettings(
    action1: SetCaptionFontFamily,
    action2: SetCaptionTextColor,
    action3: SetCaptionTextOpacity,
    action4: SetCaptionEdgeType,
    action5: SetCaptionEdgeColor,
    action6: SetCaptionShowBackground,
    action7: SetCaptionBackgroundColor,
    action8: SetCaptionBackgroundOpacity
): CustomSetting {
    // Arguments are positional, so this order must follow CustomSetting's parameters. Text color
    // comes from action2, edge color from action5 and background color from action7. Text opacity
    // comes from action3 and background opacity from action8.
    return CustomSetting(
        action1.fontFamily,
        action2.color,
        action3.opacity,
        action4.edgeType,
        action5.color,
        action6.shown,
        action7.color,
        action8.opacity
    )
}
