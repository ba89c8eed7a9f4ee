/*
 * A RelativeLayout whose focus search result can be replaced by one optional listener.
 */
package tv.solvinia.mol3.register.groupsetup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import tv.solvinia.mol3.register.OnFocusSearchListener

class GroupSetupCategoryLayout : RelativeLayout {

    private var focusSearchListener: OnFocusSearchListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * The default search runs first. When a listener is set, its return value replaces that
     * result, and a null return means no next view is offered.
     */
    override fun focusSearch(focused: View?, direction: Int): View? {
        val nextView = super.focusSearch(focused, direction)
        val listener = focusSearchListener
        if (listener != null) {
            return listener.onFocusSearch(direction, nextView)
        }
        return nextView
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    fun setFocusSearchListener(l: OnFocusSearchListener) {
        focusSearchListener = l
    }
}
