/*
 * Grid adapter that draws each item as a GridItemViewRacingStanding row and asks for a spacing of
 * 24, three times the golf adapters' 8.
 */
package tv.solvinia.mol3.sports.individual

import android.content.Context
import android.view.View
import tv.solvinia.mol3.sports.GridAdapter

class GridAdapterRacingStanding(items: ArrayList<*>) : GridAdapter(items) {
    override fun getItemView(context: Context): View {
        return GridItemViewRacingStanding(context)
    }

    override fun getSpacing(): Int {
        return 24
    }
}
