/*
 * Shortcut is a compound view that inflates a title, a summary text and a summary icon, and shows
 * either the text or the icon depending on the item. The expanded and selected states both feed
 * into one applyParams routine. That routine derives the view's enabled flag, the title's
 * visibility and the title's marquee from those two states. Its property initialisers and init
 * blocks run in source order, so the binding must exist before the second init calls applyParams.
 */
package tv.solvinia.mol3.vod.ui.core

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import tv.solvinia.mol3.databinding.LayoutShortcutBinding
import tv.solvinia.mol3.live.DelayedMarqueeTextView

class Shortcut(
    context: Context,
    attrs: AttributeSet?,
) : ConstraintLayout(context, attrs) {

    var isExpanded = false
        set(value) {
            // The guard means assigning the same value does no relayout work. applyParams runs
            // only on a real change.
            if (field != value) {
                field = value
                applyParams()
            }
        }

    init {
        // Installing the transition before the binding is inflated means later visibility changes
        // of the children are animated by this layout.
        layoutTransition = LayoutTransition()
    }

    /**
     * This must stay declared after the first init and before the second one. applyParams reads
     * binding, and an earlier call would hit an uninitialised property.
     */
    private val binding = LayoutShortcutBinding.inflate(LayoutInflater.from(context), this)

    init {
        applyParams()
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Re-deriving on every selection change keeps the enabled flag and the title marquee in
        // step with focus.
        applyParams()
    }

    /**
     * The view is enabled when either state is true. For example, collapsed but selected gives
     * enabled, and collapsed and unselected gives disabled. The returned title view is the same
     * one configured here.
     */
    private fun applyParams(): DelayedMarqueeTextView {
        val enabled = isExpanded || isSelected
        if (isEnabled != enabled) {
            isEnabled = enabled
        }

        return binding.shortcutTitle.apply {
            // INVISIBLE rather than GONE keeps the title's space in the layout while collapsed.
            visibility = if (isExpanded) View.VISIBLE else View.INVISIBLE
            // Selection drives the title marquee.
            isSelected = this@Shortcut.isSelected
        }
    }

    /**
     * The icon and the summary text are mutually exclusive. A non-null drawable shows the icon and
     * blanks the text, and a null drawable hides the icon and shows the summary.
     */
    fun setItem(drawable: Drawable?, summary: String, title: String) {
        binding.shortcutSummaryText.apply {
            visibility = if (drawable == null) View.VISIBLE else View.GONE
            text = if (drawable != null) null else summary
        }

        binding.shortcutSummaryIcon.apply {
            visibility = if (drawable == null) View.GONE else View.VISIBLE
            setImageDrawable(drawable)
        }

        binding.shortcutTitle.apply {
            text = title
        }
    }

}
