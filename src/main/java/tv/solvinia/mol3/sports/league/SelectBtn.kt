/*
 * A composite button that inflates a title and an image into itself. An optional
 * OnFocusSearch.Listener can replace the view that the normal focus search would pick next.
 */
package tv.solvinia.mol3.sports.league

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.OnFocusSearch

class SelectBtn @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    define: Int = 0
) : FrameLayout(context, set, define) {
    private val titleView: TextView
    private val imageView: ImageView
    private var listener: OnFocusSearch.Listener? = null

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.sports_select_btn_view, this)
        imageView = rootView.findViewById(R.id.select_btn_image)
        titleView = rootView.findViewById(R.id.select_btn_title)
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setIcon(@DrawableRes icon: Int) {
        imageView.setImageResource(icon)
        // Setting an icon also forces the image visible; there is no method here that hides it
        // again.
        imageView.visibility = VISIBLE
    }

    /**
     * Runs the default search first, then asks the listener. A non-null answer from the listener
     * replaces the default, while a null answer keeps it. With no listener set, the default result
     * is returned as is.
     */
    override fun focusSearch(direction: Int): View? {
        var nextView: View? = super.focusSearch(this, direction)
        listener?.run {
            focusSearch(this@SelectBtn, direction, nextView)?.let {
                nextView = it
            }
        }
        return nextView
    }

    fun setListener(listener: OnFocusSearch.Listener) {
        this.listener = listener
    }
}
