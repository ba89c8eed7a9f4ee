package tv.solvinia.mol3.register.server.add

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import tv.solvinia.mol3.register.OnFocusSearchListener

/**
 * Root of the content manager's forms: its owner may redirect or stop a key's focus move. The
 * listener gets the view the normal search found (or null) and returns where focus goes (null
 * keeps it in place).
 */
class CustomLinearLayoutCompat @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    private var listener: OnFocusSearchListener? = null

    fun setListener(listener: OnFocusSearchListener?) {
        this.listener = listener
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        val searched = super.focusSearch(focused, direction)
        val listener = listener ?: return searched
        return listener.onFocusSearch(direction, searched)
    }
}
