/*
 * Carries a drawable as either a resource id or a Drawable object, with -1 meaning no id, and
 * builds the wallpaper version by layering an adornment image centred over the drawable from
 * MolUtils.getWallpaper.
 */
package tv.solvinia.mol3.vod.core

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity
import androidx.core.content.res.ResourcesCompat
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.mol3.installer.InstallerManager

class DrawablePocket private constructor(
    val drawableResId: Int,
    val drawable: Drawable?,
) {
    constructor(drawableResId: Int) : this(drawableResId, null)
    constructor(drawable: Drawable?) : this(-1, drawable)
    constructor() : this(-1, null)

    /**
     * False for the no-argument constructor or for a null Drawable.
     */
    fun hasDrawable() = drawableResId != -1 || drawable != null

    companion object {
        fun getWallpaperPocket(context: Context, adornment: Adornment?): DrawablePocket {
            var drawable: Drawable? = MolUtils.getWallpaper(context)
            // In installer mode, or without an adornment, the plain wallpaper drawable is wrapped
            // as is.
            if (!InstallerManager.IS_INSTALLER_MODE && adornment != null) {
                drawable = LayerDrawable(
                    arrayOf(
                        drawable,
                        ResourcesCompat.getDrawable(
                            context.resources, adornment.resId, context.theme
                        )
                    )
                ).apply {
                    // Index 1 is the adornment, while the wallpaper at index 0 keeps full bounds;
                    // sizes are truncated, so 120.7 becomes 120 pixels.
                    setLayerSize(
                        1,
                        adornment.size.first.toInt(),
                        adornment.size.second.toInt()
                    )
                    setLayerInsetStart(1, adornment.inset)
                    setLayerGravity(1, Gravity.CENTER)
                }
            }
            return DrawablePocket(drawable)
        }
    }
}
