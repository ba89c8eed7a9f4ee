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
    fontFamilyAction: SetCaptionFontFamily,
    textColorAction: SetCaptionTextColor,
    textOpacityAction: SetCaptionTextOpacity,
    edgeTypeAction: SetCaptionEdgeType,
    edgeColorAction: SetCaptionEdgeColor,
    showBackgroundAction: SetCaptionShowBackground,
    backgroundColorAction: SetCaptionBackgroundColor,
    backgroundOpacityAction: SetCaptionBackgroundOpacity
): CustomSetting {
    // Arguments are positional, so this order must follow CustomSetting's parameters. Text color
    // comes from textColorAction, edge color from edgeColorAction and background color from
    // backgroundColorAction. Text opacity comes from textOpacityAction and background opacity
    // from backgroundOpacityAction.
    return CustomSetting(
        fontFamilyAction.fontFamily,
        textColorAction.color,
        textOpacityAction.opacity,
        edgeTypeAction.edgeType,
        edgeColorAction.color,
        showBackgroundAction.shown,
        backgroundColorAction.color,
        backgroundOpacityAction.opacity
    )
}
