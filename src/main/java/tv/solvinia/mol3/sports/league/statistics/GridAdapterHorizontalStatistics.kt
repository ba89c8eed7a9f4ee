/*
 * Supplies the statistics row view for every grid cell and a fixed item spacing of 24 to the
 * shared GridAdapter.
 */
package tv.solvinia.mol3.sports.league.statistics

import android.content.Context
import android.view.View

import tv.solvinia.mol3.sports.GridAdapter

class GridAdapterHorizontalStatistics(items: ArrayList<*>) : GridAdapter(items) {
    override fun getItemView(context: Context): View {
        return GridItemViewStatistics(context)
    }

    override fun getSpacing(): Int {
        return 24
    }
}
