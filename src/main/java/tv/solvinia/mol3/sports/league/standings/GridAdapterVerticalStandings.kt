/*
 * Vertical full-width grid adapter for league standings rows that builds each item view as a
 * GridItemViewStandings and reports zero spacing.
 */
package tv.solvinia.mol3.sports.league.standings

import android.content.Context
import android.view.View
import tv.solvinia.mol3.sports.league.GridAdapterVerticalFullWidth

class GridAdapterVerticalStandings(items: ArrayList<*>) : GridAdapterVerticalFullWidth(items) {
    override fun getItemView(context: Context): View {
        return GridItemViewStandings(context)
    }

    override fun getSpacing(): Int = 0
}
