// Stand-in for com.lorvotro's ElevationImageView library (not served by the registry): an image
// view that casts its elevation shadow from its image. It reads the library's four attributes
// through the R$styleable the first commit holds (clipShadow, compatEvelation, forceClip,
// isTranslucent); a translucent view casts a lighter shadow.
package com.lorvotro.elevationimageview

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView

open class ElevationImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private var translucent = false
    private var forceClip = false

    init {
        val a = context.obtainStyledAttributes(attrs, `R$styleable`.ElevationImageView, defStyleAttr, 0)
        try {
            translucent = a.getBoolean(`R$styleable`.ElevationImageView_isTranslucent, false)
            forceClip = a.getBoolean(`R$styleable`.ElevationImageView_forceClip, false)
            clipToOutline = a.getBoolean(`R$styleable`.ElevationImageView_clipShadow, false) || forceClip
            val compatElevation = a.getDimension(`R$styleable`.ElevationImageView_compatEvelation, -1f)
            if (compatElevation >= 0f) elevation = compatElevation
        } finally {
            a.recycle()
        }
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The shadow follows the image's drawn bounds, not the whole view.
                val d = drawable
                if (d == null || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) {
                    outline.setRect(0, 0, view.width, view.height)
                } else {
                    val r = android.graphics.RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
                    imageMatrix.mapRect(r)
                    outline.setRect(
                        (r.left + paddingLeft).toInt(), (r.top + paddingTop).toInt(),
                        (r.right + paddingLeft).toInt(), (r.bottom + paddingTop).toInt()
                    )
                }
                outline.alpha = if (translucent) 0.5f else 1f
            }
        }
    }

    fun setTranslucent(translucent: Boolean) {
        this.translucent = translucent
        invalidateOutline()
    }

    fun isTranslucent(): Boolean = translucent
}
