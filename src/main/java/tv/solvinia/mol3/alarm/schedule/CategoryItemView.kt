/*
 * Draws one category cell: it inflates its layout into itself, makes itself focusable for remote
 * and touch navigation, and on binding shows the title and, only for a ScheduleCategoryItem, its
 * count.
 */
package tv.solvinia.mol3.alarm.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import tv.solvinia.mol3.favoriteeditor.BaseGridItemView
import tv.solvinia.mol3.real.R

class CategoryItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseGridItemView(context, attrs, defStyleAttr) {

    private val titleView: TextView
    private val countView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.item_view_schedule_category, this).let {
            titleView = it.findViewById<TextView>(R.id.text_view_schedule_category_layout_title)
            countView = it.findViewById<TextView>(R.id.text_view_schedule_category_layout_count)
        }
        background = context.getDrawable(R.drawable.selector_common_button_bg)
        isFocusable = true
        isFocusableInTouchMode = true
    }

    override fun onItemSet(item: Any) {
        // Throws ClassCastException for anything that is not a CategoryItem; the smart cast then
        // allows item.title.
        item as CategoryItem
        titleView.text = item.title
        // Other CategoryItem types leave the count view's visibility and text unchanged.
        if (item is ScheduleCategoryItem) {
            countView.visibility = View.VISIBLE
            countView.text = item.count.toString()
        }
    }
}
