/*
 * Shows schedule entries grouped by date as a vertical list of rows, where each row is a
 * DateItemView holding a horizontal grid of schedules. Callers load data with setItems or
 * refreshItems. Deletion happens through removeItem, enableDeleteMode, toggleCheckAll and
 * getCheckedContentItems, which all change the isDeleteMode and isChecked flags on the shared
 * ScheduleItem objects. Visible rows are then told to redraw their inner adapters, and off-screen
 * rows are marked changed so they rebind from the same DateItem lists.
 */
package tv.solvinia.mol3.alarm.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import tv.solvinia.mol3.alarm.schedule.DateItemView.OnAlarmItemViewClickListener
import tv.solvinia.mol3.favoriteeditor.BaseAdapter
import tv.solvinia.mol3.favoriteeditor.BasePresenter
import tv.solvinia.mol3.favoriteeditor.ViewHolder

class DateGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CustomFocusVerticalGrid(context, attrs, defStyleAttr) {

    private val adapter = object : BaseAdapter() {
        override fun newPresenter(): Presenter {
            return object : BasePresenter() {
                override fun getItemView(context: Context): View {
                    return DateItemView(context)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): tv.solvinia.mol3.favoriteeditor.ViewHolder {
            val viewHolder = super.onCreateViewHolder(parent, viewType)
            val itemView = viewHolder.itemView as DateItemView

            // The listener reads onAlarmItemViewClickListener only when a click happens, so a
            // listener assigned after rows were created still receives their clicks.
            itemView.setOnAlarmItemViewClickListener(object : OnAlarmItemViewClickListener {
                override fun onItemClick(view: View) {
                    onAlarmItemViewClickListener?.onItemClick(view)
                }

                override fun onItemLongClick(view: View) {
                    onAlarmItemViewClickListener?.onItemLongClick(view)
                }
            })

            return viewHolder
        }
    }

    var onAlarmItemViewClickListener: OnAlarmItemViewClickListener? = null

    init {
        setAdapter(adapter)
        setItemAlignmentOffsetPercent(90F)
        setWindowAlignment(WINDOW_ALIGN_NO_EDGE)
    }

    override fun getAdapter(): BaseAdapter = adapter

    /**
     * Replaces the whole list and redraws every row. Use refreshItems to keep existing row views.
     */
    fun setItems(adapterItems: ArrayList<DateItem>) {
        adapter.setItems(adapterItems)
        adapter.notifyDataSetChanged()
    }

    /**
     * The item is matched with ==, and only its first occurrence is removed. The removal happens
     * in two places: in the parent DateItem's list, and in the inner grid of whichever visible row
     * holds it.
     */
    fun removeItem(item: ScheduleItem) {
        var updatedIndex = -1
        val itemCountOfAdapter = adapter.itemCount

        // find parent
        var dateItemOnAdapter: DateItem? = null
        for (i in 0 until itemCountOfAdapter) {
            val dateItemOfAdapter = adapter.getItem(i) as DateItem
            val scheduleCount = dateItemOfAdapter.scheduleItems.size
            for (j in 0 until scheduleCount) {
                if (dateItemOfAdapter.scheduleItems[j] == item) {
                    dateItemOnAdapter = dateItemOfAdapter
                    // Keeps the row index so the row can be removed later if its last schedule
                    // goes.
                    updatedIndex = i
                    break
                }
            }
            if (dateItemOnAdapter != null) {
                break
            }
        }

        // item is not on the list
        if (dateItemOnAdapter == null) {
            return
        }

        // remove child
        for (i in 0 until dateItemOnAdapter.scheduleItems.size) {
            if (dateItemOnAdapter.scheduleItems[i] == item) {
                dateItemOnAdapter.scheduleItems.removeAt(i)

                // Only attached children are searched. A row that is off screen rebinds from the
                // already-trimmed DateItem list when it comes back.
                for (j in 0 until childCount) {
                    val childView = getChildAt(j)
                    val isDeleted = (childView as DateItemView).removeItem(item)
                    if (isDeleted) {
                        break
                    }
                }
                break
            }
        }

        // A date with no schedules left is dropped as a whole row.
        if (dateItemOnAdapter.scheduleItems.size <= 0) {
            adapter.removeItem(updatedIndex)
            adapter.notifyItemRemoved(updatedIndex)
        }
    }

    /**
     * Visible rows get their new date and schedule lists in place. Rows without a view holder are
     * marked changed so they rebind.
     */
    fun refreshItems(adapterItems: ArrayList<DateItem>) {
        // The old count is saved before setItems so the size difference can be computed. Example:
        // going from 5 dates to 3 notifies removal of positions 3 and 4, and going from 3 to 5
        // notifies insertion at positions 3 and 4.
        val oldCount = adapter.itemCount
        // removed item
        if (adapter.itemCount > adapterItems.size) {
            adapter.notifyItemRangeRemoved(adapterItems.size, adapter.itemCount - adapterItems.size)
        }
        adapter.setItems(adapterItems)
        if (adapterItems.size > oldCount) {
            adapter.notifyItemRangeInserted(oldCount, adapterItems.size - oldCount)
        }

        for (i in adapter.items.indices) {
            val assignedView = findViewHolderForAdapterPosition(i)?.itemView
            if (assignedView != null) {
                if (assignedView is DateItemView) {
                    assignedView.titleView.text = adapterItems[i].date
                    assignedView.setAdapterItems(adapterItems[i].scheduleItems)
                }
            } else {
                adapter.notifyItemChanged(i)
            }
        }
    }

    /**
     * Switching delete mode off also clears every check, so no stale selection survives into the
     * next delete session.
     */
    fun enableDeleteMode(enable: Boolean) {
        val adapterItems = adapter.items
        for (each in adapterItems) {
            val scheduleItems = (each as DateItem).scheduleItems
            for (item in scheduleItems) {
                item.isDeleteMode = enable

                if (!enable) {
                    item.isChecked = false
                }
            }
        }
        notifyChildAdapters()
    }

    /**
     * The new state comes from getNewChecked: a mixed selection becomes all checked, all checked
     * becomes all unchecked, and all unchecked becomes all checked.
     */
    fun toggleCheckAll() {
        var isAllChecked = false

        if (getNewChecked()) {
            isAllChecked = true
        }

        val adapterItems = adapter.items
        for (each in adapterItems) {
            val scheduleItems = (each as DateItem).scheduleItems
            for (item in scheduleItems) {
                item.isChecked = isAllChecked
            }
        }

        notifyChildAdapters()
    }

    /**
     * Visible rows redraw their inner grids in place. Rows without a view holder are marked
     * changed so they rebind with the updated flags.
     */
    private fun notifyChildAdapters() {
        val items = adapter.items
        for (i in items.indices) {
            val assignedView = findViewHolderForAdapterPosition(i)?.itemView
            if (assignedView != null) {
                if (assignedView is DateItemView) {
                    assignedView.notifyAdapter()
                }
            } else {
                adapter.notifyItemChanged(i)
            }
        }
    }

    /**
     * Dates are walked in list order and schedules in row order, so the result follows the
     * on-screen order.
     */
    fun getCheckedContentItems(): ArrayList<ScheduleItem> {
        val retItems = ArrayList<ScheduleItem>()
        val adapterItems = adapter.items
        for (each in adapterItems) {
            val scheduleItems = (each as DateItem).scheduleItems
            for (item in scheduleItems) {
                if (item.isChecked) {
                    retItems.add(item)
                }
            }
        }
        return retItems
    }

    /**
     * Takes the first schedule of the first date as the baseline. It returns true as soon as any
     * schedule differs from the baseline; otherwise it returns the opposite of the shared state.
     */
    private fun getNewChecked(): Boolean {
        val firstDate = adapter.items[0] as DateItem
        val firstItem = firstDate.scheduleItems[0]
        val base = firstItem.isChecked
        for (adapterItem in adapter.items) {
            val scheduleItems = (adapterItem as DateItem).scheduleItems
            for (item in scheduleItems) {
                if (base != item.isChecked) {
                    return true
                }
            }
        }
        return base.not()
    }
}
