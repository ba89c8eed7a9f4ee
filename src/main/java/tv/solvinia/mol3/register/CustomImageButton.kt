/*
 * An icon button whose focus and clicks belong to an inner container. The title text shows only
 * while the container has focus. The click, focus-change and focusable setters on this view are
 * forwarded to that container. The icon and title properties read and write the inner views
 * directly.
 */
package tv.solvinia.mol3.register

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import tv.solvinia.mol3.real.R

class CustomImageButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val container: RelativeLayout
    val iconView: ImageView
    private val titleView: TextView
    private var focusChangeListener: OnFocusChangeListener? = null

    init {
        val layout =
            LayoutInflater.from(context).inflate(R.layout.layout_custom_image_button, this)

        container =
            layout.findViewById(R.id.container_custom_image_button)

        iconView =
            layout.findViewById(R.id.image_view_custom_image_button)

        titleView =
            layout.findViewById(R.id.text_view_custom_image_button)

        // Shows or hides the title first, then calls the listener stored by
        // setOnFocusChangeListener, which therefore receives the container rather than this view.
        container.onFocusChangeListener = OnFocusChangeListener { view, hasFocus ->
            showTitle(hasFocus)
            focusChangeListener?.onFocusChange(view, hasFocus)
        }
    }

    override fun setFocusable(focusable: Boolean) {
        container.isFocusable = focusable
    }

    var title: String
        get() = titleView.text.toString()
        set(title) {
            titleView.text = title
        }

    var iconDrawable: Drawable?
        get() = iconView.drawable
        set(drawable) {
            iconView.setImageDrawable(drawable)
        }

    private fun showTitle(show: Boolean) {
        titleView.isVisible = show
    }

    override fun setOnClickListener(l: OnClickListener?) {
        container.setOnClickListener(l)
    }

    /**
     * Stores the listener instead of registering it on this view, so this frame's own focus
     * changes never reach it.
     */
    override fun setOnFocusChangeListener(l: OnFocusChangeListener?) {
        focusChangeListener = l
    }
}
