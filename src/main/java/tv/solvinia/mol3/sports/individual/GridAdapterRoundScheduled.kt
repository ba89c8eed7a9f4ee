/*
 * Grid adapter for scheduled rounds, whose rows are GridItemViewRoundScheduled views with no
 * spacing between them. Each row is set up once, when its holder is created. Golf rows hide their
 * alarm. Rows for other sports get a click handler that forwards to onClickListeners, and the
 * focus-search listener passed in for the alarm button.
 */
package tv.solvinia.mol3.sports.individual

import android.content.Context
import android.view.View
import android.view.ViewGroup
import tv.solvinia.mol3.sports.GridAdapter
import tv.solvinia.mol3.sports.OnFocusSearch
import tv.solvinia.molprovider.sports.SportsType

class GridAdapterRoundScheduled(
    items: ArrayList<*>,
    private val alarmBtnFocusSearchListener: OnFocusSearch.Listener,
    private val sportsType: SportsType,
) : GridAdapter(items) {
    override fun getItemView(context: Context): View {
        return GridItemViewRoundScheduled(context)
    }

    override fun getSpacing(): Int {
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = onCreateItemView(parent, viewType)
        val viewHolder = ViewHolder(itemView)

        val scheduledItemView = viewHolder.itemView as GridItemViewRoundScheduled
        // The setup happens at creation, not at binding, so recycled rows keep it; that holds
        // because sportsType is fixed for the whole adapter.
        if (sportsType == SportsType.GOLF) {
            scheduledItemView.inVisibleAlarm()
        } else {
            scheduledItemView.setOnClickListener {
                // A click does nothing while no onClickListeners is set.
                if (onClickListeners != null)
                    onClickListeners!!.onItemClick(viewHolder)
            }
            scheduledItemView.setListener(alarmBtnFocusSearchListener)
        }

        return viewHolder
    }
}
