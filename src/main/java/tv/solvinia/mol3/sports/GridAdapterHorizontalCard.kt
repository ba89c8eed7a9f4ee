/*
 * Grid adapter for horizontal card rows, using GridItemViewCard views with spacing 16 and row
 * height 289.
 */
package tv.solvinia.mol3.sports

import android.content.Context
import android.view.View

class GridAdapterHorizontalCard(items: ArrayList<out Any>) : GridAdapter(items) {
    override fun getItemView(context: Context): View = GridItemViewCard(context)
    override fun getSpacing(): Int = 16
    override fun getRowHeight(): Int = 289
}
