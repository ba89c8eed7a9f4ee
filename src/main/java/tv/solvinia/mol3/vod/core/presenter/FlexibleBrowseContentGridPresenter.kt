/*
 * Builds the grid view for a browse screen's content area from values that subclasses supply: the
 * view itself, its column width, whether it widens to the expanded container width, and an
 * optional window alignment offset. The super constructor fixes column count, zoom and focus
 * effects before any holder is created.
 */
package tv.solvinia.mol3.vod.core.presenter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.VerticalGridPresenter
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView.NO_POSITION
import tv.solvinia.mol3.real.R

/**
 * Grid presenter for the content area of a browse screen.
 */
@SuppressLint("LeakingThis")
abstract class FlexibleBrowseContentGridPresenter protected constructor(
	parent: ViewGroup,
	numberOfColumns: Int,
	zoomFactor: Int = 2,
	useFocusDimmer: Boolean = false,
	shadowEnabled: Boolean = false,
	keepChildForeground: Boolean = false,
	roundedCorners: Boolean = false,
) : FlexibleVerticalGridPresenter(
	parent = parent,
	zoomFactor = zoomFactor,
	useFocusDimmer = useFocusDimmer,
	shadowEnabled = shadowEnabled,
	keepChildForeground = keepChildForeground,
	roundedCorners = roundedCorners,
	numberOfColumns = numberOfColumns
) {

	abstract fun getVerticalGridView(parent: ViewGroup): VerticalGridView

	abstract fun getColumnWidth(): Int

	abstract fun getItemWindowAlignOffset(): Int

	abstract fun isExpandedAreaEnabled(): Boolean

	@CallSuper
	override fun createGridViewHolder(parent: ViewGroup): VerticalGridPresenter.ViewHolder {
		val gridView = getVerticalGridView(parent).apply {
			setHasFixedSize(true)
			setColumnWidth(getColumnWidth())

			if (isExpandedAreaEnabled()) {
				// Changes only the width; the supplied view's other layout params stay as they
				// are.
				layoutParams = layoutParams.apply {
					width = parent.resources.getDimensionPixelSize(
						R.dimen.browse_expanded_contents_container_width
					)
				}
			}
		}

		// A return of NO_POSITION (-1) means no offset, so the grid keeps its default alignment.
		// Otherwise MATCH_PARENT is -1, which leanback reads as a disabled percent, so items and
		// window align by absolute pixels. The focused item is held at that offset even near the
		// ends of the list.
		if (NO_POSITION != getItemWindowAlignOffset()) {
			gridView.itemAlignmentOffset = 0
			gridView.itemAlignmentOffsetPercent = ViewGroup.LayoutParams.MATCH_PARENT.toFloat()
			gridView.setItemAlignmentOffsetWithPadding(true)
			gridView.windowAlignmentOffset = getItemWindowAlignOffset()
			gridView.windowAlignmentOffsetPercent = ViewGroup.LayoutParams.MATCH_PARENT.toFloat()
			gridView.windowAlignment = BaseGridView.WINDOW_ALIGN_NO_EDGE
		}

		return VerticalGridPresenter.ViewHolder(gridView)
	}
}
