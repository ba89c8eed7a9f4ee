/*
 * A vertical grid that moves the selection one page at a time and keeps it inside the valid range.
 * Callers set pageItemCount and firstItemPosition; both start at 0, so a page move leaves the
 * position unchanged until they are set.
 */
package tv.solvinia.mol3.register

import android.content.Context
import android.util.AttributeSet
import tv.solvinia.mol3.favoriteeditor.BaseVerticalGridView

class PageUpDownVerticalGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseVerticalGridView(context, attrs, defStyleAttr) {
    var pageItemCount = 0
    var firstItemPosition = 0

    fun pageUpDown(isDown: Boolean) {
        // Starts from the focused child's adapter position; at 5 with pageItemCount 4 and 8 items,
        // down gives 9, clamped to 7; at 2 with firstItemPosition 0, up gives -2, clamped to 0.
        var newPosition = getChildAdapterPosition(focusedChild)
        if (isDown) {
            newPosition += pageItemCount
            // adapter!! throws if no adapter is set.
            if (newPosition >= adapter!!.itemCount) {
                newPosition = adapter!!.itemCount - 1
            }
        } else {
            newPosition -= pageItemCount
            if (newPosition < firstItemPosition) {
                newPosition = firstItemPosition
            }
        }

        setSelectedPosition(newPosition)
    }
}
