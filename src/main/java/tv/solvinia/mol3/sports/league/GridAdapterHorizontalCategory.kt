/*
 * Supplies category cells to the shared grid adapter: each cell is a new GridItemViewCategory, and
 * the adapter reports 20 as its spacing.
 */
package tv.solvinia.mol3.sports.league

import android.content.Context
import android.view.View
import androidx.annotation.NonNull
import tv.solvinia.mol3.sports.GridAdapter

class GridAdapterHorizontalCategory(@NonNull items: ArrayList<*>) : GridAdapter(items) {
    override fun getItemView(@NonNull context: Context): View {
        return GridItemViewCategory(context)
    }

    override fun getSpacing() : Int {
        return 20
    }
}
