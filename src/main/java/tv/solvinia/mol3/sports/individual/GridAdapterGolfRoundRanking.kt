/*
 * Grid adapter for golf round rankings that picks the compact GridItemViewGolfRoundRankingSmall
 * row when isSmallUI is true and the full row otherwise, with spacing 8.
 */
package tv.solvinia.mol3.sports.individual

import android.content.Context
import android.view.View
import tv.solvinia.mol3.sports.GridAdapter

class GridAdapterGolfRoundRanking(items: ArrayList<*>, private val isSmallUI: Boolean) :
    GridAdapter(items) {
    override fun getItemView(context: Context): View {
        return if (isSmallUI) GridItemViewGolfRoundRankingSmall(context) else GridItemViewGolfRoundRanking(
            context
        )
    }

    override fun getSpacing(): Int {
        return 8
    }
}
