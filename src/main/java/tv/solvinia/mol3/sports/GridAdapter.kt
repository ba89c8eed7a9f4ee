/*
 * Base RecyclerView adapter that keeps its own list of arbitrary items and leaves view creation,
 * spacing and row height to subclasses. Every holder it creates forwards clicks to one shared,
 * optional listener. On bind, the holder's view receives the item through ItemView, and the holder
 * records the item. Each mutator changes the list first and then sends the matching change
 * notification.
 */
package tv.solvinia.mol3.sports

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class GridAdapter(
    items: ArrayList<out Any>,
) : RecyclerView.Adapter<GridAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(viewHolder: ViewHolder)
        fun onItemLongClick() = Unit
    }

    /**
     * The constructor's list is copied in here, so later changes to the caller's list don't reach
     * the adapter, and changes here don't reach the caller's list.
     */
    val items = ArrayList<Any>()

    init {
        this.items.addAll(items)
    }

    var onClickListeners: OnItemClickListener? = null

    abstract fun getItemView(context: Context): View

    open fun onCreateItemView(parent: ViewGroup, viewType: Int): View {
        return getItemView(parent.context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewHolder = ViewHolder(onCreateItemView(parent, viewType))

        // The listener is read when the click happens, not when the holder is created, so a
        // listener set after holders exist still receives clicks.
        viewHolder.itemView.setOnClickListener {
            onClickListeners?.onItemClick(viewHolder)
        }

        // Long clicks are consumed only when a listener is set
        viewHolder.itemView.setOnLongClickListener {
            onClickListeners?.onItemLongClick() != null
        }

        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The view returned by getItemView must implement ItemView, or the cast below throws
        // ClassCastException.
        val item = getItem(position)
        (holder.itemView as ItemView).onItemSet(item)
        holder.item = item
    }

    abstract fun getSpacing(): Int

    open fun getRowHeight(): Int? = null

    fun insert(index: Int, item: Any) {
        items.add(index, item)
        notifyItemInserted(index)
    }

    fun add(item: Any) {
        items.add(item)
        // itemCount is read after the add, so it points at the new last item: a list of 3 grows to
        // 4 and position 3 is notified.
        notifyItemInserted(itemCount - 1)
    }

    fun removeAt(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    fun getItem(position: Int): Any = items[position]

    override fun getItemCount(): Int = items.size

    fun setOnItemClickListener(l: OnItemClickListener) {
        onClickListeners = l
    }

    open fun replaceItems(items: ArrayList<out Any>) {
        this.items.clear()
        this.items.addAll(items)
        // Any item may have changed, so the whole list is rebound instead of being notified
        // position by position.
        notifyDataSetChanged()
    }

    fun replaceItem(index: Int, item: Any) {
        items[index] = item
        notifyItemChanged(index)
    }

    class ViewHolder(view: View, var item: Any? = null) : RecyclerView.ViewHolder(view)
}
