/*
 * Row view for list dialogs. Its init inflates the item layout into this FrameLayout, sets a
 * background from getBgDrawable and binds the title and checkbox. Subclasses may swap the
 * background by overriding getBgDrawable, or override the open fields to bind views from their own
 * layout.
 */
package tv.solvinia.mol3.common.dialog.list

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import tv.solvinia.mol3.real.R

open class ListDialogItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * These are open so that a subclass with its own layout can point them at its own views.
     */
    open lateinit var titleView: TextView
    open lateinit var checkBox: CheckBox

    init {
        val view: View = LayoutInflater.from(context).inflate(R.layout.layout_dialog_list_item, this)
        // getBgDrawable is called while the base class is still being built. An override must not
        // read fields of its own class, because they are not yet initialized at this point.
        background = ResourcesCompat.getDrawable(resources, getBgDrawable(), context.theme)

        titleView = view.findViewById(R.id.text_view_dialog_list_item)
        checkBox = view.findViewById(R.id.check_box_dialog_list_item)
    }

    @DrawableRes
    open fun getBgDrawable(): Int {
        return R.drawable.selector_list_dialog_item_bg
    }

}
