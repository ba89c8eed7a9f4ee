/*
 * Shows category items in a horizontal leanback grid with its own adapter, whose presenter renders
 * each item as a CategoryItemView. Selection changes go through an internal listener installed in
 * init, which forwards to childViewHolderSelectedListener only when the selected item differs from
 * the last one forwarded. The standard setter throws, so callers register through
 * setOnCustomChildViewHolderSelectedListener.
 */
package tv.solvinia.mol3.alarm.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.Presenter
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList
import tv.solvinia.mol3.favoriteeditor.BaseAdapter
import tv.solvinia.mol3.favoriteeditor.BasePresenter
import tv.solvinia.mol3.real.R

class CategoryGridView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CustomFocusHorizontalGrid(context, attrs, defStyleAttr) {

    /**
     * Public so callers can reach the items directly; setItems and getSelectedItem both go through
     * it.
     */
    val adapter: BaseAdapter

    init {
        adapter = object : BaseAdapter() {
            override fun newPresenter(): Presenter = object : BasePresenter() {
                override fun getItemView(context: Context): View = CategoryItemView(context)
            }
        }
        setAdapter(adapter)
        setHorizontalSpacing(resources.getDimensionPixelSize(R.dimen.schedule_category_grid_horizontal_spacing))

        // Calls the superclass setter directly because this class's override throws.
        super.setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
            private var lastSelectedItem: CategoryItem? = null
            override fun onChildViewHolderSelected(
                parent: RecyclerView, child: RecyclerView.ViewHolder?, pos: Int, subpos: Int
            ) {
                // The grid reports a null child when nothing is selected, e.g. with no items;
                // that is not forwarded. Every other child is a CategoryItemView holding a
                // CategoryItem.
                if (child == null) return
                val item = (child.itemView as CategoryItemView).item as CategoryItem
                // Compared with equals; for a CategoryItem that does not override it, this means
                // the same object, so selecting it again, even after setItems, is not forwarded.
                if (lastSelectedItem == null || lastSelectedItem != item) {
                    childViewHolderSelectedListener?.onChildViewHolderSelected(
                        parent, child, pos, subpos
                    )
                    lastSelectedItem = item
                }
            }
        })
    }

    fun setItems(items: ArrayList<CategoryItem>) {
        adapter.setItems(items)
    }

    /**
     * The adapter's item at the selected position, whichever child shows it.
     */
    fun getSelectedItem(): CategoryItem =
        adapter.getItem(getSelectedPosition()) as CategoryItem

    override fun setOnChildViewHolderSelectedListener(listener: OnChildViewHolderSelectedListener) {
        // Any outside call throws, including calls from code written against the plain leanback
        // API.
        throw IllegalAccessException("must use internal listener")
    }

    /**
     * When null, selection changes are not reported anywhere.
     */
    var childViewHolderSelectedListener: OnCustomChildViewHolderSelectedListener? = null
    fun setOnCustomChildViewHolderSelectedListener(listener: OnCustomChildViewHolderSelectedListener) {
        childViewHolderSelectedListener = listener
    }

    interface OnCustomChildViewHolderSelectedListener {
        fun onChildViewHolderSelected(parent: RecyclerView, child: RecyclerView.ViewHolder?, pos: Int, subpos: Int)
    }
}
