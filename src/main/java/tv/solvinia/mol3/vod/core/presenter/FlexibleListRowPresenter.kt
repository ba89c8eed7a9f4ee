/*
 * List row presenter that applies per-row layout settings (spacing, row height, vertical padding,
 * focusability) to each row's grid view and can dim rows that are not selected. The public
 * constructor also passes shadow, foreground, select effect and rounded corner flags to the
 * leanback base. The private constructor only stores values and picks the header presenter.
 */
package tv.solvinia.mol3.vod.core.presenter

import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.leanback.graphics.ColorFilterDimmer
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.RowPresenter

/**
 * [verticalPaddings] holds the top padding first and the bottom padding second;
 * -1 keeps the grid view's own padding.
 */
abstract class FlexibleListRowPresenter private constructor(
	private val horizontalSpacing: Int,
	private val rowHeight: Int,
	private val useRowFocusDimmer: Boolean,
	private val useHeader: Boolean,
	private val isFocusable: Boolean,
	private val verticalPaddings: Pair<Int, Int>,
	zoomFactor: Int,
	useFocusDimmer: Boolean,
) : ListRowPresenter(zoomFactor, useFocusDimmer) {

	/**
	 * Assigned in createRowViewHolder, so a selection callback before any row holder exists would
	 * hit an uninitialized lateinit; each new holder replaces the shared instance.
	 */
	private lateinit var dimmer: ColorFilterDimmer

	init {
		// Without a header the base presenter gets null, so rows get no header view.
		headerPresenter = if (useHeader) FlexibleRowHeaderPresenter() else null
	}

	constructor(
		horizontalSpacing: Int,
		rowHeight: Int,
		zoomFactor: Int,
		useRowFocusDimmer: Boolean,
		useFocusDimmer: Boolean,
		useHeader: Boolean,
		isFocusable: Boolean = true,
		shadowEnabled: Boolean,
		keepChildForeground: Boolean,
		roundedCorners: Boolean,
		selectEffectEnabled: Boolean,
		verticalPaddings: Pair<Int, Int> = Pair(-1, -1),
	) : this(
		horizontalSpacing = horizontalSpacing,
		rowHeight = rowHeight,
		useRowFocusDimmer = useRowFocusDimmer,
		useHeader = useHeader,
		isFocusable = isFocusable,
		zoomFactor = zoomFactor,
		useFocusDimmer = useFocusDimmer,
		verticalPaddings = verticalPaddings,
	) {
		setShadowEnabled(shadowEnabled)
		setKeepChildForeground(keepChildForeground)
		setSelectEffectEnabled(selectEffectEnabled)
		enableChildRoundedCorners(roundedCorners)
	}

	@CallSuper
	override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
		dimmer = ColorFilterDimmer.createDefault(parent.context)

		return super.createRowViewHolder(parent).apply {
			if (this is ListRowPresenter.ViewHolder) {
				// Example: (-1, 24) keeps the grid's top padding and sets the bottom to 24 px;
				// left and right padding are never changed.
				val (top, bottom) = verticalPaddings

				gridView.setPadding(
					gridView.paddingLeft,
					if (-1 == top) gridView.paddingTop else top,
					gridView.paddingRight,
					if (-1 == bottom) gridView.paddingBottom else bottom
				)
				gridView.horizontalSpacing = horizontalSpacing
				gridView.setRowHeight(rowHeight)

				gridView.isFocusable = isFocusable
				// A non-focusable row also keeps focus from reaching its items.
				gridView.descendantFocusability = if (isFocusable) {
					ViewGroup.FOCUS_AFTER_DESCENDANTS
				} else {
					ViewGroup.FOCUS_BLOCK_DESCENDANTS
				}

				gridView.setHasFixedSize(true)
			}
		}
	}

	@CallSuper
	override fun onRowViewSelected(holder: RowPresenter.ViewHolder, selected: Boolean) {
		super.onRowViewSelected(holder, selected)
		if (useRowFocusDimmer) {
			holder.view.let {
				setDimmerEnabled(it, !selected)
			}
			// The header view is only touched when useHeader is true.
			if (useHeader) {
				holder.headerViewHolder.view.let {
					setDimmerEnabled(it, !selected)
				}
			}
		}
	}

	private fun setDimmerEnabled(view: View, dimmerActive: Boolean) {
		// An unselected row passes true and gets level 0, while a selected row gets level 1. The
		// single dimmer is shared, so its level is set just before each apply.
		dimmer.setActiveLevel(if (dimmerActive) 0F else 1F).also {
			dimmer.applyFilterToView(view)
		}
	}
}
