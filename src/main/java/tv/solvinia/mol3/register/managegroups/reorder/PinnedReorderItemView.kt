/*
 * Pinned cell for reordering, whose move mode is only the visibility of the move-order icon:
 * enableMoveMode sets it and isMoveMode reads it back.
 */
package tv.solvinia.mol3.register.managegroups.reorder

import android.content.Context
import android.util.AttributeSet
import tv.solvinia.mol3.register.managegroups.pinned.BasePinnedItemView

class PinnedReorderItemView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BasePinnedItemView(
    context, attrs, defStyleAttr
) {
    val isMoveMode: Boolean
        get() = pinOrderImageView.visibility == VISIBLE

    fun enableMoveMode(enable: Boolean) {
        pinOrderImageView.visibility = if (enable) VISIBLE else GONE
    }
}
