package tv.solvinia.mol3.common.dialog.list

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import tv.solvinia.mol3.real.R

class MultiLineListDialogItemView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ListDialogItemView(context, attrs, defStyle) {

    override lateinit var titleView: TextView
    val descView: TextView
    override lateinit var checkBox: CheckBox

    init {
        // The base init has already inflated the single-line row into this view; it is removed so
        // that only the multi-line row is shown.
        removeAllViews()
        // With a non-null root, inflate returns this, so the background below is set on this item
        // view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_view_list_dialog_multi_line, this)
        view.background = ResourcesCompat.getDrawable(resources, R.drawable.selector_list_dialog_item_bg, context.theme)
        titleView = view.findViewById(R.id.text_view_dialog_list_item_multi_line_title)
        descView = view.findViewById(R.id.text_view_dialog_list_item_multi_line_desc)
        // The check box id carries a "desc" suffix but refers to the row's check box.
        checkBox = view.findViewById(R.id.check_box_dialog_list_item_multi_line_desc)
    }
}
