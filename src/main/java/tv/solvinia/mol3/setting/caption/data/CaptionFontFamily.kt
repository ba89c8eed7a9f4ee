/*
 * Defines the caption font families, pairing each stored id and name resource with a typeface
 * family string. Unlike the other caption option types, it has no placeholder entry and no DEFAULT
 * constant. findFontFamilyById maps a saved id back to an entry, or returns null for ids outside
 * 2924 through 2932.
 */
package tv.solvinia.mol3.setting.caption.data

import tv.solvinia.mol3.live.R

sealed class CaptionFontFamily(
    val id: Int,
    val typeface: String,
    val displayNameResId: Int,
) {
    companion object {

        /**
         * Builds a new list on each call, with Default first and the rest in ascending id order.
         */
        fun values(): List<CaptionFontFamily> = listOf(
            Default,
            SansSerif,
            SansSerifCondensed,
            SansSerifMonoSpace,
            Serif,
            SerifMonoSpace,
            Casual,
            Cursive,
            SmallCapitals,
        )

        /**
         * This is a linear scan over unique ids, and it returns null instead of Default when no id
         * matches.
         */
        fun findFontFamilyById(id: Int): CaptionFontFamily? = values().find { it.id == id }
    }

    /**
     * Its name comes from the imported tv.solvinia.mol3.live.R, while every other entry uses
     * tv.solvinia.stream.R, so the resources sit in two places.
     */
    object Default : CaptionFontFamily(
        id = 2924,
        typeface = "default",
        displayNameResId = R.string.default_,
    )

    object SansSerif : CaptionFontFamily(
        id = 2925,
        typeface = "sans-serif",
        displayNameResId = tv.solvinia.stream.R.string.sans_serif,
    )

    object SansSerifCondensed : CaptionFontFamily(
        id = 2926,
        typeface = "sans-serif-condensed",
        displayNameResId = tv.solvinia.stream.R.string.sans_serif_condensed,
    )

    object SansSerifMonoSpace : CaptionFontFamily(
        id = 2927,
        typeface = "sans-serif-monospace",
        displayNameResId = tv.solvinia.stream.R.string.sans_serif_monospace,
    )

    object Serif : CaptionFontFamily(
        id = 2928,
        typeface = "serif",
        displayNameResId = tv.solvinia.stream.R.string.serif,
    )

    object SerifMonoSpace : CaptionFontFamily(
        id = 2929,
        typeface = "serif-monospace",
        displayNameResId = tv.solvinia.stream.R.string.serif_mono_space,
    )

    object Casual : CaptionFontFamily(
        id = 2930,
        typeface = "casual",
        displayNameResId = tv.solvinia.stream.R.string.casual,
    )

    object Cursive : CaptionFontFamily(
        id = 2931,
        typeface = "cursive",
        displayNameResId = tv.solvinia.stream.R.string.cursive,
    )

    /**
     * Its typeface string is a sans-serif variant, so it does not follow the pattern of the
     * entry's name.
     */
    object SmallCapitals : CaptionFontFamily(
        id = 2932,
        typeface = "sans-serif-smallcaps",
        displayNameResId = tv.solvinia.stream.R.string.small_capitals,
    )
}
