/*
 * Grid adapter for horizontal circle rows, using GridItemViewCircle views with spacing 40 and row
 * height 289.
 */
package tv.solvinia.mol3.sports

import android.content.Context
import android.view.View

class GridAdapterHorizontalCircle(items: ArrayList<out Any>) : GridAdapter(items) {
    override fun getItemView(context: Context): View = GridItemViewCircle(context)
    override fun getSpacing(): Int = 40
    override fun getRowHeight(): Int = 289
}
