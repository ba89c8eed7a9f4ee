/*
 * Grid adapter that builds GridItemViewEditFavItem views and reports a spacing of zero.
 */
package tv.solvinia.mol3.sports

import android.content.Context
import android.view.View

class GridAdapterEditFavItem(items: ArrayList<out Any>) : GridAdapter(items) {
    override fun getItemView(context: Context): View = GridItemViewEditFavItem(context)
    override fun getSpacing(): Int = 0
}
