/*
 * Shows one row of a vertical list: an optional title above a horizontal grid. onItemSet binds a
 * VerticalGridItem by hiding or showing the title, taking the row height and spacing from its
 * rowAdapter, attaching that adapter, and registering the item's selection listener once a later
 * layout pass has run.
 */
package tv.solvinia.mol3.sports

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.leanback.widget.HorizontalGridView
import tv.solvinia.mol3.real.R

class GridItemViewVertical @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : FrameLayout(context, attrs, defStyleAttrs), ItemView {
    private val titleView :TextView
    val gridView :HorizontalGridView
    init {
        val view = LayoutInflater.from(context).inflate(
            R.layout.overlap_vertical_grid_item_view, 
            this
        )
        titleView = view.findViewById(R.id.overlap_vertical_grid_title)
        gridView = view.findViewById(R.id.overlap_vertical_grid_item)
        // inflate with a root returns that root, so this makes the row itself non-focusable and
        // leaves focus to the grid's children.
        view.isFocusable = false
    }

    override fun onItemSet(item: Any) {
        require(item is GridAdapterVertical.VerticalGridItem)
        if (item.title.isNullOrEmpty()) {
            titleView.isVisible = false
        } else {
            titleView.text = item.title
            titleView.isVisible = true
        }
        gridView.updateLayoutParams {
            // A null row height leaves the grid's current height unchanged.
            item.rowAdapter.getRowHeight()?.let {
                height = it
            }
        }
        gridView.adapter = item.rowAdapter
        gridView.horizontalSpacing = item.rowAdapter.getSpacing()
        item.onChildViewHolderSelectedListener?.let {
            // The listener is set in a posted runnable, after the new adapter is in place. When
            // the item has no listener, any listener set by an earlier bind stays attached.
            gridView.post { gridView.setOnChildViewHolderSelectedListener(it) }
        }
    }
}
