/*
 * Defines the selectable caption colors, each with a numeric id, an ARGB color int and a name
 * string resource, plus two placeholder entries flagged isUnspecified. The companion's values()
 * fixes the listing order, and findColorById turns a stored id back into its entry.
 */
package tv.solvinia.mol3.setting.caption.data

import android.graphics.Color
import tv.solvinia.stream.R

sealed class CaptionColorPalette(
    val id: Int,
    val color: Int,
    val displayNameResId: Int,
    val isUnspecified: Boolean = false,
) {
    companion object {
        /**
         * Builds a new list on each call, with the placeholders first and then the named colors in
         * ascending id order.
         */
        fun values(): List<CaptionColorPalette> = listOf(
            NoneOpaque,
            Unspecified,
            White,
            Black,
            Red,
            Yellow,
            Green,
            Cyan,
            Blue,
            Magenta,
        )

        /**
         * This is a linear scan, and ids here are unique, so at most one entry matches; an id such
         * as 1932 matches nothing and yields null.
         */
        fun findColorById(id: Int): CaptionColorPalette? = values().find { it.id == id }
    }

    /**
     * Placeholders use negative ids and a displayNameResId of -1, which is not a resource id, so
     * resolve names only when isUnspecified is false.
     */
    object NoneOpaque : CaptionColorPalette(
        id = -1,
        color = Color.TRANSPARENT,
        displayNameResId = -1,
        isUnspecified = true,
    )

    object Unspecified : CaptionColorPalette(
        id = -2,
        // White with zero alpha
        color = 0x00FFFFFF,
        displayNameResId = -1,
        isUnspecified = true,
    )

    object White : CaptionColorPalette(
        id = 1924,
        color = Color.WHITE,
        displayNameResId = R.string.white,
    )

    object Black : CaptionColorPalette(
        id = 1925,
        color = Color.BLACK,
        displayNameResId = R.string.black,
    )

    object Red : CaptionColorPalette(
        id = 1926,
        color = Color.RED,
        displayNameResId = R.string.red,
    )

    object Yellow : CaptionColorPalette(
        id = 1927,
        color = Color.YELLOW,
        displayNameResId = R.string.yellow,
    )

    object Green : CaptionColorPalette(
        id = 1928,
        color = Color.GREEN,
        displayNameResId = R.string.green,
    )

    object Cyan : CaptionColorPalette(
        id = 1929,
        color = Color.CYAN,
        displayNameResId = R.string.cyan,
    )

    object Blue : CaptionColorPalette(
        id = 1930,
        color = Color.BLUE,
        displayNameResId = R.string.blue,
    )

    object Magenta : CaptionColorPalette(
        id = 1931,
        color = Color.MAGENTA,
        displayNameResId = R.string.magenta,
    )
}
