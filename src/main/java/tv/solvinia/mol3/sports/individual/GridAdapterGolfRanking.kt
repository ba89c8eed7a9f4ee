/*
 * Grid adapter that draws every item as a GridItemViewGolfRanking row and asks for a vertical
 * spacing of 8, which GolfRankingFragment applies.
 */
package tv.solvinia.mol3.sports.individual

import android.content.Context
import android.view.View
import tv.solvinia.mol3.sports.GridAdapter

class GridAdapterGolfRanking(items: ArrayList<*>) : GridAdapter(items) {
    override fun getItemView(context: Context): View {
        return GridItemViewGolfRanking(context)
    }

    override fun getSpacing(): Int {
        return 8
    }
}
