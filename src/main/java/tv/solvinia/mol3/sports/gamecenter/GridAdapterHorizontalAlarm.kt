/*
 * Supplies GridAdapter with alarm cells: each item view is a new GridItemViewAlarm, and getSpacing
 * reports 32.
 */
package tv.solvinia.mol3.sports.gamecenter

import android.content.Context
import android.view.View
import tv.solvinia.mol3.sports.GridAdapter

internal class GridAdapterHorizontalAlarm(items: ArrayList<*>) : GridAdapter(items) {
    override fun getSpacing(): Int = 32
    override fun getItemView(context: Context): View {
        return GridItemViewAlarm(context)
    }
}
