/*
 * Redirects focus navigation inside a RelativeLayout of server details. Both focusSearch overloads
 * first run the standard search and then change its result by direction. A leftward move that does
 * not land on a CustomImageButton is handed to the Listener, and a downward move always yields
 * null.
 */
package tv.solvinia.mol3.register.server.detail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import tv.solvinia.mol3.register.CustomImageButton

class ServerDetailLayout
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    // Supplies the view to focus when a leftward move leaves the buttons; returning null keeps the
    // standard search result.
    interface Listener {
        fun onFocusLeft(): View?
    }

    var listener: Listener? = null

    override fun focusSearch(direction: Int): View? {
        val view = super.focusSearch(direction)
        return when (direction) {
            View.FOCUS_LEFT -> {
                // Only the found view itself is checked here, and a null result also counts as not
                // a button, so the listener is asked.
                if (view !is CustomImageButton) listener?.onFocusLeft() ?: view else view
            }
            View.FOCUS_DOWN -> null
            else -> view
        }
    }

    override fun focusSearch(focused: View, direction: Int): View? {
        val view = super.focusSearch(focused, direction)
        return when (direction) {
            View.FOCUS_LEFT -> {
                // Unlike the one-argument overload, this check also treats a view nested anywhere
                // inside a CustomImageButton as a button.
                if (view == null || !isCustomImageButtonFocused(view)) listener?.onFocusLeft() ?: view else view
            }
            View.FOCUS_DOWN -> null
            else -> view
        }
    }

    // True if the view or any of its ancestors is a CustomImageButton
    private fun isCustomImageButtonFocused(view: View): Boolean {
        if (view is CustomImageButton) return true

        var current = view

        // The walk stops once a parent is not a View, as at the top of the window's hierarchy.
        while (current.parent is View) {
            current = current.parent as View
            if (current is CustomImageButton) return true
        }
        return false
    }
}
