/*
 * A focusable grid cell that shows a checkbox next to a name. Its content comes from
 * CheckBoxGridData when an item is bound.
 */
package tv.solvinia.mol3.register.groupsetup

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.res.ResourcesCompat
import tv.solvinia.mol3.favoriteeditor.BaseGridItemView
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.commongrid.GroupGridItemView

open class CheckBoxItemView : BaseGridItemView, GroupGridItemView {

    val checkBox: AppCompatCheckBox
    val textView: TextView

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The cell is made focusable and given its selector background before the child layout is
     * inflated into it. Both child views are looked up once here.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        isFocusable = true
        isFocusableInTouchMode = true
        setBackground()
        val view = inflate()
        checkBox = view.findViewById(R.id.check_box_check_box_grid_item)
        textView = view.findViewById(R.id.text_view_check_box_grid_item)
    }

    fun inflate(): View {
        // With this view as root, the layout is attached to it and the root is returned, so
        // lookups on the result find the children.
        return LayoutInflater.from(context).inflate(R.layout.layout_check_box_grid_item, this)
    }

    override fun onItemSet(item: Any) {
        // Only CheckBoxGridData is accepted; any other item type throws before either view is
        // touched.
        if (item !is CheckBoxGridData) throw Exception()
        checkBox.isChecked = item.isChecked
        textView.text = item.name
    }

    /**
     * Reads the live checkbox rather than the bound data, so it reflects toggles made after
     * onItemSet.
     */
    val isChecked: Boolean
        get() = checkBox.isChecked

    fun setBackground() {
        setBackground(ResourcesCompat.getDrawable(resources, R.drawable.selector_list_item_bg_with_selected, context.theme))
    }
}
