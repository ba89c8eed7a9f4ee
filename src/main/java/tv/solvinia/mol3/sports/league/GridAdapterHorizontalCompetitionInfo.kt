/*
 * Binds competition info cells: each cell is a GridItemViewCompetitionInfo filled from the item at
 * its position, golf adapters add golf styling, and spacing is 32.
 */
package tv.solvinia.mol3.sports.league

import android.content.Context
import android.view.View
import androidx.annotation.NonNull
import tv.solvinia.mol3.sports.GridAdapter
import tv.solvinia.mol3.sports.GridItemViewCompetitionInfo
import tv.solvinia.molprovider.sports.SportsType

class GridAdapterHorizontalCompetitionInfo(
    @NonNull items: ArrayList<*>,
    @NonNull private val sportsType: SportsType
) : GridAdapter(items) {
    override fun getItemView(@NonNull context: Context): View {
        return GridItemViewCompetitionInfo(context)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        (holder.itemView as GridItemViewCompetitionInfo).run {
            onItemSet(item)
            // The sport type is fixed for the whole adapter, so in a golf adapter every cell gets
            // applyGolfUI right after its data is set.
            if (sportsType == SportsType.GOLF)
                applyGolfUI()
        }
        holder.item = item
    }

    override fun getSpacing() : Int {
        return 32
    }
}
