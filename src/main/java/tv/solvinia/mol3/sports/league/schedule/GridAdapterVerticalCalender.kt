/*
 * Adapts calendar items to a grid, creating a GridItemViewCalender for each cell, and declares the
 * day item and its kinds.
 */
package tv.solvinia.mol3.sports.league.schedule

import android.content.Context
import android.view.View
import tv.solvinia.mol3.sports.GridAdapter

class GridAdapterVerticalCalender(items: ArrayList<*>) : GridAdapter(items) {
    override fun getSpacing(): Int {
        return 23
    }

    override fun getItemView(context: Context): View {
        return GridItemViewCalender(context)
    }

    /**
     * PREV marks the padding cells before day 1.
     */
    enum class DateType {
        DAYS,
        TODAY,
        PREV
    }

    data class CalendarItem(val title: String, val type: DateType)
}
