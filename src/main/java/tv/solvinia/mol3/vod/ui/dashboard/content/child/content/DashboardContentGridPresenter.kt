/*
 * Presents dashboard content in a grid looked up inside the parent layout instead of created by
 * the presenter. Construction adds a focus fallback for down and right moves and disables item
 * animation. Callers select positions, read the current row from the selection, and dim or undim
 * one row's bound cells through a shared dimmer.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import android.view.View
import android.view.ViewGroup
import androidx.leanback.graphics.ColorFilterDimmer
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.core.FlexibleVerticalGridView
import tv.solvinia.mol3.vod.core.presenter.FlexibleBrowseContentGridPresenter

class DashboardContentGridPresenter(
    parent: ViewGroup,
) : FlexibleBrowseContentGridPresenter(
    parent,
    7,
    0
) {
    companion object {
        internal const val DEFAULT_DIM_LEVEL_ACTIVE = 0.0f

        internal const val DEFAULT_DIM_LEVEL_INACTIVE = 1.0f

    }

    private val dimmer: ColorFilterDimmer = ColorFilterDimmer.createDefault(
        parent.context
    )

    private val verticalGridView: FlexibleVerticalGridView by lazy {
        parent.findViewById<FlexibleVerticalGridView>(
            R.id.dashboard_content_grid_view
        )
    }

    /**
     * Reading verticalGridView here forces the lazy lookup during construction, so the parent must
     * already contain the grid.
     */
    init {
        verticalGridView.let { gridView: FlexibleVerticalGridView ->
            gridView.onFocusNotFound = { focusedView: View?, direction: Int ->
                // try to move focus by query position which expected
                // regardless whether presenter focused or not
                val expectedQueryPosition = when (direction) {
                    // Down targets the cell seven positions ahead and right targets the next one;
                    // other directions give -1, so no view is returned.
                    View.FOCUS_DOWN -> {
                        gridView.selectedPosition + 7
                    }

                    View.FOCUS_RIGHT -> {
                        gridView.selectedPosition + 1
                    }

                    else -> {
                        -1
                    }
                }

                val lastQueryPosition = gridView.itemCount - 1
                val finalQueryPosition = when {
                    // Clamps past the end: with selected 10, down gives 17, and with 15 items the
                    // query becomes 14.
                    expectedQueryPosition <= lastQueryPosition -> expectedQueryPosition
                    else -> lastQueryPosition
                }

                val viewHolder = gridView.findViewHolderForAdapterPosition(
                    finalQueryPosition
                )
                viewHolder?.itemView
            }
            gridView.itemAnimator = null
        }
    }

    fun setSelectedPosition(position: Int) {
        // Out-of-range positions are ignored rather than passed to the grid.
        if (position < 0) return
        if (position > (verticalGridView.itemCount - 1)) return
        verticalGridView.setSelectedPosition(position)
    }

    fun getItemCount()  = verticalGridView.itemCount

    override fun getVerticalGridView(parent: ViewGroup): VerticalGridView {
        return verticalGridView
    }

    fun setRowDimEnabled(rowIndex: Int, enabled: Boolean) {
        verticalGridView.let { gridView: VerticalGridView ->
            val itemCount: Int = gridView.adapter?.itemCount ?: 0

            val startPosition: Int = rowIndex * numberOfColumns
            val endPosition: Int = (rowIndex + 1) * numberOfColumns
            // Clamps the row's end to the item count: row 2 with 7 columns covers positions 14 to
            // 20, but with 18 items the end becomes 18, so only 14 to 17 are visited.
            val safeEndPosition: Int = when {
                endPosition >= itemCount -> itemCount
                else -> endPosition
            }

            for (position in startPosition..< safeEndPosition) {
                // Only cells with a laid-out view holder are found, so off-screen cells in the row
                // are left unchanged.
                val viewHolder: RecyclerView.ViewHolder? = gridView.findViewHolderForAdapterPosition(position)
                viewHolder?.let { safeViewHolder: RecyclerView.ViewHolder ->
                    val level: Float = if (enabled) DEFAULT_DIM_LEVEL_ACTIVE
                    else DEFAULT_DIM_LEVEL_INACTIVE
                    dimmer.setActiveLevel(level)
                    dimmer.applyFilterToView(safeViewHolder.itemView)
                }
            }
        }
    }

    fun getCurrentRowIndex(): Int {
        val queryPosition = verticalGridView.selectedPosition
        // Integer division maps a position to its row: position 15 with 7 columns is row 2.
        return queryPosition / numberOfColumns
    }

    override fun isExpandedAreaEnabled(): Boolean = true

    override fun getColumnWidth(): Int = ViewGroup.LayoutParams.WRAP_CONTENT
    override fun getItemWindowAlignOffset(): Int {
            return 1
        }



}
