/*
 * Grid adapter for match-detail fixture rows: it places no spacing between items and builds each
 * row as a GridItemViewMatchDetailFixture.
 */
package tv.solvinia.mol3.sports.league.match

import android.content.Context
import android.view.View
import tv.solvinia.mol3.sports.GridAdapter

class GridAdapterVerticalMatchDetailFixture(items: ArrayList<*>) : GridAdapter(items) {
    override fun getSpacing(): Int {
        return 0
    }

    override fun getItemView(context: Context): View {
        return GridItemViewMatchDetailFixture(context)
    }
}
