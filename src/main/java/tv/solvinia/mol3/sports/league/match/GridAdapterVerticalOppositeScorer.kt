/*
 * Full-width vertical adapter for the opposing side's scorers, building each row as a
 * GridItemViewMatchDetailScorerOpposite over the given items.
 */
package tv.solvinia.mol3.sports.league.match

import android.content.Context
import android.view.View
import tv.solvinia.mol3.sports.league.GridAdapterVerticalFullWidth

class GridAdapterVerticalOppositeScorer(items: ArrayList<*>) : GridAdapterVerticalFullWidth(items) {

    override fun getItemView(context: Context): View {
        return GridItemViewMatchDetailScorerOpposite(context)
    }
}
