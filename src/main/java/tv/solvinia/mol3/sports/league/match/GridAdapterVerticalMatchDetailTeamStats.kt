/*
 * Match-detail team-stats adapter with no spacing between items. After the base binding, it
 * restyles odd-position rows with a stats background colour and a height chosen by isSmallUI.
 */
package tv.solvinia.mol3.sports.league.match

import android.content.Context
import android.view.View
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.GridAdapter

class GridAdapterVerticalMatchDetailTeamStats(private val isSmallUI: Boolean) : GridAdapterVerticalMatchDetail() {

    override fun getSpacing(): Int {
        return 0
    }
    override fun getItemView(context: Context): View {
        return GridItemViewMatchDetailTeamStats(context)
    }

    override fun onBindViewHolder(holder: GridAdapter.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Only positions 1, 3, 5 and so on get the coloured stripe; position 0 and the other even
        // rows keep whatever the base binding set.
        if(position % 2 != 0){
            (holder.itemView as GridItemViewMatchDetailTeamStats).let {
                    it.setHeight(isSmallUI)
                it.setBackgroundColor(holder.itemView.resources.getColor(R.color.football_stats_color,null))
            }
        }
    }
}
