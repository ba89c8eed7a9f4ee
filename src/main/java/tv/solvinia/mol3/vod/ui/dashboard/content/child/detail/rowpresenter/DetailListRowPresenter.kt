/*
 * A list row presenter for the detail screen that moves its grid's top and bottom padding whenever
 * a row is selected or expanded. createRowViewHolder records the grid's padding after the parent
 * class has applied it. setVerticalPadding then works from those recorded values plus the selected
 * and expanded-selected top paddings. Left and right padding always stay at the recorded values.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.rowpresenter

import android.content.res.Resources
import android.view.ViewGroup
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.RowPresenter
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.core.presenter.FlexibleListRowPresenter

class DetailListRowPresenter(
    resources: Resources,
    horizontalSpacing: Int = 0,
    shadowEnabled: Boolean = true,
    dimEnabled: Boolean = true,
    focusable: Boolean = true,
    verticalPaddings: Pair<Int, Int> =
        Pair(
            resources.getDimensionPixelSize(R.dimen.stream_detail_header_row_top_padding),
            resources.getDimensionPixelSize(R.dimen.stream_detail_header_row_bottom_padding),
        ),
    private val selectedRowTopPadding: Int =
        resources.getDimensionPixelSize(R.dimen.stream_detail_header_row_top_padding),
    private val expandedSelectedRowTopPadding: Int =
        resources.getDimensionPixelSize(R.dimen.stream_detail_expanded_selected_row_top_padding),
) : FlexibleListRowPresenter(
    horizontalSpacing,
    ViewGroup.LayoutParams.WRAP_CONTENT,
    0,
    focusable,
    false,
    shadowEnabled,
    dimEnabled,
    false,
    false,
    false,
    false,
    verticalPaddings
) {

    /**
     * These are shared by every row this presenter creates; each new view holder overwrites them
     * with its own grid's padding.
     */
    private var initialPaddingTop = 0
    private var initialPaddingBottom = 0
    private var initialPaddingLeft = 0
    private var initialPaddingRight = 0

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val rowViewHolder = super.createRowViewHolder(parent)
        if (rowViewHolder is ListRowPresenter.ViewHolder) {
            initialPaddingTop = rowViewHolder.gridView.paddingTop
            initialPaddingBottom = rowViewHolder.gridView.paddingBottom
            initialPaddingLeft = rowViewHolder.gridView.paddingLeft
            initialPaddingRight = rowViewHolder.gridView.paddingRight
        }
        return rowViewHolder
    }

    override fun onRowViewSelected(holder: RowPresenter.ViewHolder, selected: Boolean) {
        super.onRowViewSelected(holder, selected)
        // The cast assumes the parent class creates ListRowPresenter view holders; any other
        // holder throws ClassCastException.
        setVerticalPadding(holder as ListRowPresenter.ViewHolder)
    }

    override fun onRowViewExpanded(holder: RowPresenter.ViewHolder, expanded: Boolean) {
        super.onRowViewExpanded(holder, expanded)
        setVerticalPadding(holder as ListRowPresenter.ViewHolder)
    }

    /**
     * Collapsed and selected, with selectedRowTopPadding 40 and a recorded bottom of 16, gives top
     * 24 and bottom 40. Collapsed and not selected gives top 0 and the recorded bottom. Expanded
     * gives the chosen top padding minus the header's space under its baseline, for example 30
     * minus 6 is 24, plus the recorded bottom. Nothing is clamped, so the top can go negative.
     */
    private fun setVerticalPadding(holder: ListRowPresenter.ViewHolder) {
        val paddingTop: Int
        val paddingBottom: Int
        if (holder.isExpanded) {
            val spaceUnderBaseline = getSpaceUnderBaseline(holder)
            paddingTop =
                (if (holder.isSelected) expandedSelectedRowTopPadding else initialPaddingTop) -
                    spaceUnderBaseline
            paddingBottom = initialPaddingBottom
        } else {
            if (holder.isSelected) {
                paddingTop = selectedRowTopPadding - initialPaddingBottom
                paddingBottom = selectedRowTopPadding
            } else {
                paddingTop = 0
                paddingBottom = initialPaddingBottom
            }
        }
        holder.gridView.setPadding(
            initialPaddingLeft,
            paddingTop,
            initialPaddingRight,
            paddingBottom,
        )
    }

    /**
     * Asks the header presenter for the header's space under its baseline. Without a header
     * presenter it uses the header view's bottom padding, and without a header it returns 0.
     */
    private fun getSpaceUnderBaseline(holder: ListRowPresenter.ViewHolder): Int {
        holder.headerViewHolder?.let { headerViewHolder ->
            return headerPresenter?.run {
                getSpaceUnderBaseline(headerViewHolder)
            } ?: headerViewHolder.view.paddingBottom
        }

        return 0
    }
}
