package tv.solvinia.mol3.common.dialog.list

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import tv.solvinia.mol3.real.R

/**
 * Open so subclasses can supply their own background through getBgDrawable(); the rows are
 * inflated straight into this view.
 */
open class ListDialogMarqueeItemView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ListDialogItemView(context, attrs, defStyle) {

    override lateinit var titleView: TextView
    override lateinit var checkBox: CheckBox

    init {
        // The base init has already inflated the plain row into this view; it is removed so that
        // only the marquee row is shown.
        removeAllViews()
        // With a non-null root, inflate attaches the layout to this and returns this, so the
        // lookups below search this view.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_marquee_list_item, this)
        background = ResourcesCompat.getDrawable(resources, getBgDrawable(), context.theme)
        titleView = view.findViewById(R.id.text_view_dialog_marquee_list_item)
        checkBox = view.findViewById(R.id.check_box_dialog_marquee_list_item)
    }
}
