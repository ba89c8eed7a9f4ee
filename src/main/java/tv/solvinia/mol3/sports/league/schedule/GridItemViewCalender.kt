/*
 * Draws one calendar cell: onItemSet shows the item's title, gives TODAY cells their own
 * background and every other cell a shared one, and makes PREV padding cells invisible. The two
 * child views are looked up once at construction from the inflated layout and reused for every
 * item set on this cell.
 */
package tv.solvinia.mol3.sports.league.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.ItemView

class GridItemViewCalender(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : FrameLayout(context, attrs, defStyleAttrs), ItemView {
    val dateView: TextView
    val container: View

    init {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.calendar_horizontal_item_view, this)

        dateView = view.findViewById(R.id.calendar_horizontal_item_text)
        container = view.findViewById(R.id.calendar_horizontal_item_container)
    }

    override fun onItemSet(item: Any) {
        // Any item other than a CalendarItem throws IllegalArgumentException, so the grid must be
        // fed only CalendarItem values.
        require(item is GridAdapterVerticalCalender.CalendarItem)

        dateView.text = item.title
        container.setBackgroundResource(
            if (item.type == GridAdapterVerticalCalender.DateType.TODAY) {
                R.drawable.bg_calendar_today
            } else {
                R.drawable.shape_rectangle_alpha_8
            }
        )
        visibility = if (item.type == GridAdapterVerticalCalender.DateType.PREV) {
            View.INVISIBLE    // have space only
        } else {
            View.VISIBLE
        }
    }
}
