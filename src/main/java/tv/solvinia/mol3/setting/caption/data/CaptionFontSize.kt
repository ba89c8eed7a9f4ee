package tv.solvinia.mol3.setting.caption.data

import tv.solvinia.stream.R

/**
 * Caption text size as a scale of the player's base caption size. Entries are matched by id.
 */
sealed class CaptionFontSize(
    val id: Int,
    val scaleFactor: Float,
    val displayNameResId: Int,
) {
    companion object {
        /**
         * A new list is built on every call, from smallest to largest.
         */
        fun values(): List<CaptionFontSize> = listOf(
            VerySmall,
            Small,
            Normal,
            Large,
            VeryLarge,
        )

        /**
         * Returns null for an unknown id.
         */
        fun findFontSizeById(id: Int): CaptionFontSize? = values().find { it.id == id }

        val DEFAULT by lazy { Normal }
    }

    object VerySmall : CaptionFontSize(id = 4924, scaleFactor = 0.5f, displayNameResId = R.string.very_small)

    object Small : CaptionFontSize(id = 4925, scaleFactor = 0.75f, displayNameResId = R.string.small)

    object Normal : CaptionFontSize(id = 4926, scaleFactor = 1.0f, displayNameResId = R.string.normal)

    object Large : CaptionFontSize(id = 4927, scaleFactor = 1.5f, displayNameResId = R.string.large)

    object VeryLarge : CaptionFontSize(id = 4928, scaleFactor = 2.0f, displayNameResId = R.string.very_large)
}
