/*
 * Builds a clickable, focusable tuner setting row with an icon, a title and an on/off switch. The
 * constructor inflates the layout and caches the child views; init sets icon, title and the
 * starting state, and toggleChecked and isChecked flip or read the switch, so the switch itself
 * holds the row's value rather than a separate field.
 */
package tv.solvinia.mol3.register.server.detail.tuner

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat

import tv.solvinia.mol3.real.R

class TunerItemLayoutSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Public, so callers can change these views directly beside init.
     */
    val iconView: ImageView
    val titleView: TextView
    val valueView: Switch

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_content_manager_tuner_item_switch, this)
        isClickable = true
        isFocusable = true
        background = ResourcesCompat.getDrawable(resources, R.drawable.selector_common_list_item_bg, context.theme)

        iconView = findViewById(R.id.image_view_content_manager_tuner_item_switch)
        titleView = findViewById(R.id.text_view_content_manager_tuner_item_switch_title)
        valueView = findViewById(R.id.switch_content_manager_tuner_item_switch)
    }

    fun init(@DrawableRes iconResId: Int, @StringRes titleResId: Int, checked: Boolean) {
        iconView.setImageDrawable(
            ResourcesCompat.getDrawable(resources, iconResId, context.theme)
        )

        titleView.text = resources.getString(titleResId)
        valueView.isChecked = checked
    }

    /**
     * Inverts the state in place, e.g. checked becomes unchecked; calling it twice restores the
     * start.
     */
    fun toggleChecked() {
        valueView.isChecked = !valueView.isChecked
    }

    fun isChecked() : Boolean {
        return valueView.isChecked
    }
}
