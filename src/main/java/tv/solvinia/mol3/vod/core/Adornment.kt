package tv.solvinia.mol3.vod.core

import androidx.annotation.DrawableRes

/**
 * A decoration laid centred over the wallpaper: its drawable, its size in pixels (width, height)
 * and its start inset.
 */
class Adornment(
    @DrawableRes val resId: Int,
    val size: Pair<Float, Float>,
    val inset: Int,
) {
    companion object {
        /** The decorations this build carries; it carries none, so the wallpaper stays plain. */
        private val ALL: List<Adornment> = emptyList()

        fun random(): Adornment? = ALL.randomOrNull()
    }
}
