package tv.solvinia.mol3.setting.caption.data

import tv.solvinia.stream.R

/**
 * A caption look: the system's own caption style, four fixed presets, or the custom style whose
 * parts are stored one by one (the values here are the custom style's defaults). Entries are
 * matched by captionId.
 */
sealed class CaptionStyle(
    val captionId: Int,
    val displayNameResId: Int,
    val fontFamily: CaptionFontFamily = CaptionFontFamily.Default,
    val foregroundColor: CaptionColorPalette,
    val foregroundOpacity: CaptionOpacity = CaptionOpacity.Hundred,
    val edgeType: CaptionEdgeType = CaptionEdgeType.DEFAULT,
    val edgeColor: CaptionColorPalette = CaptionColorPalette.White,
    val backgroundColor: CaptionColorPalette,
    val backgroundOpacity: CaptionOpacity = CaptionOpacity.Hundred,
) {
    companion object {
        /**
         * A new list is built on every call.
         */
        fun values(): List<CaptionStyle> = listOf(
            SystemCaption,
            WhitOnBlackCaption,
            WhiteOnTransparentCaption,
            BlackOnWhiteCaption,
            YellowOnBlackCaption,
            CustomCaption,
        )

        /**
         * Returns null for an unknown id.
         */
        fun findCaptionById(id: Int): CaptionStyle? = values().find { it.captionId == id }

        val DEFAULT: CaptionStyle by lazy { WhitOnBlackCaption }
    }

    /** The style set in the device's accessibility caption settings. */
    object SystemCaption : CaptionStyle(
        captionId = 6924,
        displayNameResId = R.string.system_default,
        foregroundColor = CaptionColorPalette.Unspecified,
        foregroundOpacity = CaptionOpacity.Unspecified,
        edgeType = CaptionEdgeType.Unspecified,
        edgeColor = CaptionColorPalette.Unspecified,
        backgroundColor = CaptionColorPalette.Unspecified,
        backgroundOpacity = CaptionOpacity.Unspecified,
    )

    object WhitOnBlackCaption : CaptionStyle(
        captionId = 6925,
        displayNameResId = R.string.white_on_black,
        foregroundColor = CaptionColorPalette.White,
        backgroundColor = CaptionColorPalette.Black,
    )

    object WhiteOnTransparentCaption : CaptionStyle(
        captionId = 6926,
        displayNameResId = R.string.white_on_transparent,
        foregroundColor = CaptionColorPalette.White,
        backgroundColor = CaptionColorPalette.NoneOpaque,
    )

    object BlackOnWhiteCaption : CaptionStyle(
        captionId = 6927,
        displayNameResId = R.string.black_on_white,
        foregroundColor = CaptionColorPalette.Black,
        backgroundColor = CaptionColorPalette.White,
    )

    object YellowOnBlackCaption : CaptionStyle(
        captionId = 6928,
        displayNameResId = R.string.yellow_on_black,
        foregroundColor = CaptionColorPalette.Yellow,
        backgroundColor = CaptionColorPalette.Black,
    )

    /** Defaults of the custom style, as PrefMgr's caption getters and the reset action use them. */
    object CustomCaption : CaptionStyle(
        captionId = 6929,
        displayNameResId = R.string.custom,
        foregroundColor = CaptionColorPalette.White,
        backgroundColor = CaptionColorPalette.Black,
        backgroundOpacity = CaptionOpacity.Seventy,
    )
}
