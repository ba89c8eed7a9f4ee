/*
 * On every draw, gives each visible child of this LinearLayoutCompat spacing margins and paints a
 * vertically centred divider drawable into the gap before every child except the first. The
 * spacing comes from a styled attribute, and the drawable falls back to a bundled shape when none
 * is given. The margins are written during onDraw, so they only reach child positions on the
 * layout pass that follows.
 */
package tv.solvinia.mol3.vod.ui.core

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.ViewUtils
import androidx.core.content.res.ResourcesCompat

import tv.solvinia.mol3.R.styleable
import tv.solvinia.mol3.real.R

@SuppressLint("RestrictedApi")
class DividerSupportLayout(
    context: Context,
    attrs: AttributeSet
) : LinearLayoutCompat(context, attrs) {

    /**
     * Gap in pixels on each side of a divider, read from attribute index 0; it is 0 when the
     * attribute is absent.
     */
    private var dividerSpacing: Int

    init {
        val arr = context.obtainStyledAttributes(attrs, styleable.DividerSupportLayout)
        dividerSpacing = arr.getDimensionPixelSize(0, 0)
        arr.recycle()
    }

    /**
     * Passing null installs the shape_divider resource instead, so a divider drawable is set after
     * every call.
     */
    override fun setDividerDrawable(drawable: Drawable?) {
        super.setDividerDrawable(
            drawable
                ?: ResourcesCompat.getDrawable(resources, R.drawable.shape_divider, context.theme)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val isRtl = ViewUtils.isLayoutRtl(this)
        for (i in 0 until childCount) {
            val child = getChildAt(i).takeIf { it != null && it.visibility != GONE } ?: continue
            val params = (child.layoutParams as LayoutParams)
            // The first child gets an end-side margin and no divider. The last child gets a
            // start-side margin and a divider. Middle children get both margins only where
            // hasDividerBeforeChildAt allows, but they always get a divider.
            val isDrawable = when {
                i == 0 -> {
                    if (isRtl) params.leftMargin = dividerSpacing else params.rightMargin = dividerSpacing
                    false
                }
                i == childCount -1 -> {
                    if (isRtl) params.rightMargin = dividerSpacing else params.leftMargin = dividerSpacing
                    true
                }
                hasDividerBeforeChildAt(i) -> {
                    params.leftMargin = dividerSpacing
                    params.rightMargin = dividerSpacing
                    true
                }
                else -> true
            }
            // Reassigning layoutParams requests a new layout, which is how the margins set above
            // reach the children's measured positions.
            child.layoutParams = params

            if (isDrawable.not()) continue

            // Example for left-to-right: child.left 120, leftMargin 16 and dividerWidth 2 give x
            // 102, so the divider spans 102 to 104 inside the gap to the child's left.
            val x = if (isRtl) { // [XXXXXX | ]
                child.right + params.rightMargin
            } else { //[ | XXXXXX]
                child.left - params.leftMargin - dividerWidth
            }

            drawDivider(canvas, x)
        }
    }

    /**
     * Centres the drawable vertically using integer halves; a view height of 60 and an
     * intrinsicHeight of 20 give top 20 and bottom 40, with a width of dividerWidth starting at
     * left.
     */
    private fun drawDivider(canvas: Canvas, left: Int) {
        with(dividerDrawable) {
            val top = height / 2 - intrinsicHeight / 2
            val bottom = height / 2 + intrinsicHeight / 2
            bounds = Rect(left, top, left +dividerWidth, bottom)
            draw(canvas)
        }
    }
}
