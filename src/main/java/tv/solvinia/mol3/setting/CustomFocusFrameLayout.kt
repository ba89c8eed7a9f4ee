/*
 * A FrameLayout that keeps focus on its child grid: when the grid has focus and a search heads
 * toward the start side (left, or right in right-to-left layouts), focusSearch returns the grid
 * itself instead of another view.
 */
package tv.solvinia.mol3.setting

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.leanback.widget.VerticalGridView
import tv.solvinia.mol3.real.R

class CustomFocusFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        const val TAG: String = "CustomFocusFrameLayout"
    }

    /**
     * Looked up on first use, after the children exist; the layout must contain a VerticalGridView
     * with id vertical_grid.
     */
    private val verticalGridView: VerticalGridView by lazy {
        findViewById<View>(R.id.vertical_grid) as VerticalGridView
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        val isRTL = ViewCompat.getLayoutDirection(focused!!) == ViewCompat.LAYOUT_DIRECTION_RTL
        val forward = if (isRTL) View.FOCUS_RIGHT else View.FOCUS_LEFT

        if (direction == forward && verticalGridView.hasFocus()) {
            return verticalGridView
        }

        return super.focusSearch(focused, direction)
    }
}
