package tv.solvinia.mol3.common.dialog.list

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import tv.solvinia.mol3.real.R

open class IconListDialogItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : ListDialogItemView(context, attrs, defStyleAttr) {

    /**
     * titleView and checkBox are overridden to point into this class's own layout, not the one the
     * base class inflated.
     */
    val imageView: ImageView
    override lateinit var titleView: TextView
    override lateinit var checkBox: CheckBox

    init {
        // The base init has already inflated its own item layout into this view; it is removed so
        // that only this layout is shown.
        removeAllViews()
        val view: View = LayoutInflater.from(context).inflate(R.layout.layout_icon_dialog_list_item, this)

        imageView = view.findViewById(R.id.image_view_icon_dialog_list_item)
        titleView = view.findViewById(R.id.text_view_icon_dialog_list_item)
        checkBox = view.findViewById(R.id.check_box_icon_dialog_list_item)
    }

}
