/*
 * Single-column header list presenter that drives a grid view already present in the parent layout
 * instead of inflating one. It exposes bounds-checked selection and scrolling. When looping is on,
 * it wraps focus from one end of the list to the other.
 */
package tv.solvinia.mol3.vod.core.presenter

import android.view.View.FOCUS_DOWN
import android.view.View.FOCUS_UP
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.IdRes
import androidx.leanback.widget.VerticalGridPresenter
import androidx.recyclerview.widget.RecyclerView.NO_POSITION
import tv.solvinia.mol3.vod.core.FlexibleVerticalGridView

class FlexibleBrowseHeaderGridPresenter(
	parent: ViewGroup,
	@IdRes gridViewResId: Int,
	private val isLoopEnabled: Boolean = true,
) : FlexibleVerticalGridPresenter(
	parent = parent,
	zoomFactor = 0,
	useFocusDimmer = false,
	shadowEnabled = false,
	keepChildForeground = false,
	roundedCorners = false,
	numberOfColumns = 1
) {

	/**
	 * Looked up by id on first use, which happens in the init block, so the view must already be
	 * inside parent when the presenter is constructed.
	 */
	private val verticalGridView: FlexibleVerticalGridView by lazy {
		parent.findViewById(gridViewResId)
	}

	val itemCount: Int get() = verticalGridView.itemCount

	val hasFocus: Boolean get() = verticalGridView.hasFocus()

	var selectedPosition: Int
		get() = verticalGridView.selectedPosition
		set(position) {
			// Out-of-range positions, including every position on an empty list, are ignored
			// rather than passed to the grid.
			if (position < 0) {
				return
			}

			if (position > verticalGridView.itemCount - 1) {
				return
			}

			verticalGridView.selectedPosition = position
		}

	init {
		verticalGridView.apply {
			setHasFixedSize(true)
			setItemAnimator(null)
			// With looping enabled, focus leaving one end of the list wraps to the other end.
			onFocusNotFound = { _, direction ->
				val gotoPosition = if (isLoopEnabled) {
					when (direction) {
						FOCUS_UP -> {
							// Wraps to the last item, for example position 4 of 5 items; an empty
							// list yields 0.
							if (itemCount > 0) itemCount - 1 else 0
						}

						FOCUS_DOWN -> {
							findFocusablePosition(verticalGridView)
						}

						else -> {
							NO_POSITION
						}
					}
				} else {
					NO_POSITION
				}
				if (gotoPosition != NO_POSITION) {
					verticalGridView.setSelectedPosition(gotoPosition)
				}

				null
			}
		}
	}

	/**
	 * Returns the first position whose holder is focusable. A position with no holder yet, because
	 * it is not laid out, is returned as is.
	 */
	private fun findFocusablePosition(view: FlexibleVerticalGridView): Int {
		repeat(view.itemCount) { position ->
			val vh = view.findViewHolderForAdapterPosition(position)
			if (vh == null) {
				return position
			} else {
				if (vh.itemView.isFocusable) {
					return position
				}
			}
		}
		return NO_POSITION
	}

	/**
	 * Same bounds rule as the selectedPosition setter.
	 */
	fun smoothScrollToPosition(position: Int) {
		if (position < 0) {
			return
		}

		if (position > verticalGridView.itemCount - 1) {
			return
		}

		verticalGridView.smoothScrollToPosition(position)
	}

	@CallSuper
	override fun createGridViewHolder(parent: ViewGroup): VerticalGridPresenter.ViewHolder {
		// Always hands out the same grid view, so every holder created wraps that one view.
		return VerticalGridPresenter.ViewHolder(verticalGridView)
	}
}
