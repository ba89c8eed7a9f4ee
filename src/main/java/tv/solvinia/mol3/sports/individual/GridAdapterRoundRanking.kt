/*
 * Grid adapter for round rankings that picks a small or a full row view from isSmallUI and binds
 * items itself, with spacing 8.
 */
package tv.solvinia.mol3.sports.individual

import android.content.Context
import android.view.View
import tv.solvinia.mol3.sports.GridAdapter
import tv.solvinia.mol3.sports.ItemView

class GridAdapterRoundRanking(items: ArrayList<*>, private val isSmallUI: Boolean) :
    GridAdapter(items) {
    override fun getItemView(context: Context): View {
        return if (isSmallUI) GridItemViewRoundRankingSmall(context) else GridItemViewRoundRanking(
            context
        )
    }

    /**
     * Binding hands the item to the row's onItemSet and keeps it on the holder; the row view must
     * implement ItemView, or the cast throws.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        val itemView = holder.itemView as ItemView
        itemView.onItemSet(item)
        holder.item = item
    }

    override fun getSpacing(): Int {
        return 8
    }
}
