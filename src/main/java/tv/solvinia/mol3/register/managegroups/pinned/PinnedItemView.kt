/*
 * Pinned cell whose pin mark can be toggled directly.
 */
package tv.solvinia.mol3.register.managegroups.pinned

import android.content.Context
import android.util.AttributeSet
import android.view.View

open class PinnedItemView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BasePinnedItemView(
    context, attrs, defStyleAttr
) {
    fun showPin(show: Boolean) {
        pinImageView.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * isShown also requires every ancestor to be visible, so this can be false while the pin is
     * VISIBLE.
     */
    val isPinned: Boolean
        get() = pinImageView.isShown
}
