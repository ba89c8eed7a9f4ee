/*
 * Draws one date row: a title above a horizontal grid of ScheduleItemView entries. DateGridView
 * binds it through onItemSet and later updates it in place with setAdapterItems, removeItem and
 * notifyAdapter. Clicks and long clicks on the inner entries are passed to the single
 * OnAlarmItemViewClickListener set by the owning grid.
 */
package tv.solvinia.mol3.alarm.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.leanback.widget.Presenter
import tv.solvinia.mol3.favoriteeditor.BaseAdapter
import tv.solvinia.mol3.favoriteeditor.BaseGridItemView
import tv.solvinia.mol3.favoriteeditor.BasePresenter
import tv.solvinia.mol3.real.R

class DateItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    BaseGridItemView(context, attrs, defStyleAttr) {

    companion object

    val titleView: TextView
    private val gridView: CustomFocusHorizontalGrid
    private var alarmItemViewClickCallback: OnAlarmItemViewClickListener? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.item_view_schedule_date_list, this)
        titleView = view.findViewById(R.id.text_view_schedule_date_list_item)
        gridView = view.findViewById(R.id.horizontal_grid_schedule_date_list_item)

        // The row container itself does not take focus.
        isFocusable = false
        isFocusableInTouchMode = false
    }

    /**
     * Each bind builds a new inner adapter and wires it to alarmItemViewClickCallback, so the
     * listener must be set before clicks arrive.
     */
    override fun onItemSet(item: Any) {
        val data = item as DateItem
        titleView.text = data.date
        gridView.run {
            val itemViewAdapter = object : BaseAdapter() {
                override fun newPresenter(): Presenter {
                    return object : BasePresenter() {
                        override fun getItemView(context: Context): View {
                            return ScheduleItemView(context)
                        }
                    }
                }
            }

            itemViewAdapter.run {
                setOnItemClickListener { view ->
                    alarmItemViewClickCallback?.onItemClick(view)
                }

                // onItemLongClick returns Unit, so let yields true whenever a callback is set,
                // which reports the long click as consumed; with no callback it yields false.
                setOnItemLongClickListener { view ->
                    alarmItemViewClickCallback?.onItemLongClick(view)?.let { true } ?: false
                }

                setItems(data.scheduleItems)
            }

            adapter = itemViewAdapter
        }
    }

    /**
     * Matches with == and removes only the first match. It returns true so DateGridView can stop
     * searching other rows.
     */
    fun removeItem(item: ScheduleItem): Boolean {
        var ret = false
        val itemViewAdapter = gridView.adapter as BaseAdapter
        for (i in itemViewAdapter.items.indices) {
            val adapterItem = itemViewAdapter.items[i]
            if (adapterItem == item) {
                itemViewAdapter.removeItem(i)
                itemViewAdapter.notifyItemRemoved(i)
                ret = true
                break
            }
        }
        return ret
    }

    /**
     * Returns 0 before the first bind, when the inner grid has no adapter yet.
     */
    fun getItemCount() = gridView.adapter?.itemCount ?: 0

    fun notifyAdapter() {
        (gridView.adapter as BaseAdapter).notifyDataSetChanged()
    }

    /**
     * Expects onItemSet to have run first, because it casts the inner grid's existing adapter.
     */
    fun setAdapterItems(items: ArrayList<ScheduleItem>) {
        val itemViewAdapter = gridView.adapter as BaseAdapter
        itemViewAdapter.setItems(items)
        itemViewAdapter.notifyDataSetChanged()
    }

    fun setOnAlarmItemViewClickListener(listener: OnAlarmItemViewClickListener) {
        alarmItemViewClickCallback = listener
    }

    interface OnAlarmItemViewClickListener {
        fun onItemClick(view: View)
        fun onItemLongClick(view: View)
    }
}
