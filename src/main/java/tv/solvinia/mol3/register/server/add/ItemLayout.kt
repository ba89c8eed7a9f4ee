package tv.solvinia.mol3.register.server.add

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.res.ResourcesCompat

/**
 * One row of a server form: an icon and a title, then the row's own content, which subclasses add.
 */
abstract class ItemLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    private val iconView = ImageView(context)
    private val titleView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(iconView)
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun initItem(@DrawableRes iconResId: Int, @StringRes titleResId: Int) {
        iconView.setImageDrawable(ResourcesCompat.getDrawable(resources, iconResId, context.theme))
        titleView.text = resources.getString(titleResId)
    }

    /** The view that takes focus when the form moves into this row. */
    abstract fun getFirstFocusableView(): View

    open fun setContentEnabled(enabled: Boolean) {
        getFirstFocusableView().isEnabled = enabled
    }
}
