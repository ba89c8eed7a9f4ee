/*
 * Match-detail period list that builds each row as a GridItemViewMatchDetailPeriod, starting from
 * the parent's empty list.
 */
package tv.solvinia.mol3.sports.league.match

import android.content.Context
import android.view.View

class GridAdapterVerticalMatchDetailPeriod : GridAdapterVerticalMatchDetail() {
    override fun getItemView(context: Context): View {
        return GridItemViewMatchDetailPeriod(context)
    }
}
