/*
 * Base for clickable, focusable tuner setting rows made of an icon, a title and a value text. The
 * constructor inflates the shared layout and caches the three child views once; subclasses call
 * init to set icon and title and setValueString to change the value, so they decide what the value
 * text means.
 */
package tv.solvinia.mol3.register.server.detail.tuner

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat

import tv.solvinia.mol3.real.R

abstract class TunerItemLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val iconView: ImageView
    private val titleView: TextView
    private val valueView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_content_manager_tuner_item_selector, this)
        isClickable = true
        isFocusable = true
        background = ResourcesCompat.getDrawable(resources, R.drawable.selector_common_list_item_bg, context.theme)

        iconView = findViewById(R.id.image_view_content_manager_tuner_selector_item)
        titleView = findViewById(R.id.text_view_content_manager_tuner_selector_item_title)
        valueView = findViewById(R.id.text_view_content_manager_tuner_selector_item_value)
    }

    /**
     * Protected so only subclasses fill the row; their own init overloads call it before setting
     * the value.
     */
    protected fun init(@DrawableRes iconResId: Int, @StringRes titleResId: Int) {
        iconView.setImageDrawable(
            ResourcesCompat.getDrawable(resources, iconResId, context.theme)
        )

        titleView.text = resources.getString(titleResId)
    }

    protected fun setValueString(value: String) {
        valueView.text = value
    }
}
