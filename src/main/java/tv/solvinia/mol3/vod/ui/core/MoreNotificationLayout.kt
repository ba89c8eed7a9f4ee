/*
 * Wraps a notification icon whose drawable comes from a styled attribute and whose show and hide
 * changes are handled by a LayoutTransition.
 */
package tv.solvinia.mol3.vod.ui.core

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import tv.solvinia.mol3.R.styleable
import tv.solvinia.mol3.databinding.LayoutMoreNotificationBinding

class MoreNotificationLayout(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    val binding: LayoutMoreNotificationBinding

    init {
        binding = LayoutMoreNotificationBinding.inflate(LayoutInflater.from(context), this, true)

        with(context.obtainStyledAttributes(attrs, styleable.MoreNotificationLayout)) {
            // Attribute index 0 supplies the icon drawable; if it is absent, null is set and the
            // icon shows nothing.
            binding.notificationIcon.setImageDrawable(getDrawable(0))
            recycle()
        }

        layoutTransition = LayoutTransition()
    }

    /**
     * Only the icon's visibility changes; the layout itself keeps its own visibility, so a caller
     * hiding this view hides just the icon.
     */
    override fun setVisibility(visibility: Int) {
        with(binding.notificationIcon) {
            setVisibility(visibility)
        }
    }

}
