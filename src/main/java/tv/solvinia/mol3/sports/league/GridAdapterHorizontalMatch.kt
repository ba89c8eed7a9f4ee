/*
 * Supplies match cells to the shared grid adapter: each cell is a new GridItemViewMatch, and the
 * adapter reports 32 as its spacing.
 */
package tv.solvinia.mol3.sports.league

import android.content.Context
import android.view.View
import androidx.annotation.NonNull
import tv.solvinia.mol3.sports.GridAdapter

class GridAdapterHorizontalMatch(@NonNull items: ArrayList<*>) : GridAdapter(items) {
    override fun getItemView(@NonNull context: Context): View {
        return GridItemViewMatch(context)
    }

    override fun getSpacing() : Int {
        return 32
    }
}
