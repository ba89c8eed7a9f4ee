/*
 * Base for vertical lists whose cells fill the parent's width: each new holder's view gets
 * match-parent width, wrap-content height and a click handler, and the spacing is 8.
 */
package tv.solvinia.mol3.sports.league

import android.view.ViewGroup
import androidx.annotation.NonNull
import tv.solvinia.mol3.sports.GridAdapter

abstract class GridAdapterVerticalFullWidth(@NonNull items: ArrayList<*>) : GridAdapter(items) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(onCreateItemView(parent, viewType))

        holder.itemView.apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setOnClickListener {
                // The listener is read when the click happens, so one assigned after the holder
                // was created still gets the click; a null listener makes the click do nothing.
                onClickListeners?.onItemClick(holder)
            }
        }

        return holder
    }

    override fun getSpacing() : Int {
        return 8
    }
}
