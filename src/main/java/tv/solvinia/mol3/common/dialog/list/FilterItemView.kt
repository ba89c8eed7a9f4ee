package tv.solvinia.mol3.common.dialog.list

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import tv.solvinia.mol3.real.R

/**
 * List dialog row for an on/off filter: the title and a check mark that shows whether the filter
 * is on.
 */
class FilterItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val textView: TextView
    private val checkBox: CheckBox

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_list_item, this)
        background = ResourcesCompat.getDrawable(resources, R.drawable.selector_list_dialog_item_bg, context.theme)
        isFocusable = true
        textView = view.findViewById(R.id.text_view_dialog_list_item)
        checkBox = view.findViewById(R.id.check_box_dialog_list_item)
    }

    fun enableFilter(enable: Boolean) {
        checkBox.isChecked = enable
    }
}
