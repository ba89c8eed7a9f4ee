package tv.solvinia.mol3.register.server.add

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat

/**
 * Root of the server form container (tab buttons above the form): its owner may redirect or stop
 * a focus move, given the focused view and the view the normal search found.
 */
class ModifyFragmentLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    interface OnFocusSearchListener {
        fun onFocusSearch(focused: View?, direction: Int, next: View?): View?
    }

    private var focusListener: OnFocusSearchListener? = null

    fun setFocusListener(listener: OnFocusSearchListener?) {
        focusListener = listener
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        val next = super.focusSearch(focused, direction)
        val listener = focusListener ?: return next
        return listener.onFocusSearch(focused, direction, next)
    }
}
