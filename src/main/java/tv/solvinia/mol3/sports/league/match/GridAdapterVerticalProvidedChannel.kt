/*
 * Full-width vertical adapter that lists provided channels, creating each row as a
 * GridItemViewProvidedChannel for the given items.
 */
package tv.solvinia.mol3.sports.league.match

import android.content.Context
import android.view.View
import tv.solvinia.mol3.sports.league.GridAdapterVerticalFullWidth

class GridAdapterVerticalProvidedChannel(items: ArrayList<*>) : GridAdapterVerticalFullWidth(items) {
    override fun getItemView(context: Context): View {
        return GridItemViewProvidedChannel(context)
    }
}
