/*
 * Outlines a view as a rounded rectangle matching its current width and height.
 */
package tv.solvinia.mol3.vod.core

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import tv.solvinia.mol3.real.R

class FlexibleOutlineProvider : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        // The radius is read from resources on every call, so it follows the current
        // configuration's dimension.
        outline.setRoundRect(
            0,
            0,
            view.width,
            view.height,
            view.resources.getDimensionPixelSize(R.dimen.stream_content_card_corner_radius)
                .toFloat()
        )
    }
}
