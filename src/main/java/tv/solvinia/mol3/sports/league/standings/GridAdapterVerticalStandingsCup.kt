/*
 * Vertical full-width grid adapter whose item views are GridItemViewStandingsCup cards, keeping
 * whatever spacing the parent adapter defines.
 */
package tv.solvinia.mol3.sports.league.standings

import android.content.Context
import android.view.View
import tv.solvinia.mol3.sports.league.GridAdapterVerticalFullWidth

class GridAdapterVerticalStandingsCup(items: ArrayList<*>) : GridAdapterVerticalFullWidth(items) {
    override fun getItemView(context: Context): View {
        return GridItemViewStandingsCup(context)
    }
}
