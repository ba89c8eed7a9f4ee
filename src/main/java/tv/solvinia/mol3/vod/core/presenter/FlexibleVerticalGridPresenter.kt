/*
 * Vertical grid presenter base that keeps the parent view group and applies shadow, foreground,
 * column count and rounded corner settings at construction. setAdapter builds a holder and binds
 * an adapter in one step, using that stored parent.
 */
package tv.solvinia.mol3.vod.core.presenter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.VerticalGridPresenter
import androidx.leanback.widget.VerticalGridView

@SuppressLint("LeakingThis")
abstract class FlexibleVerticalGridPresenter private constructor(
	val parent: ViewGroup,
	zoomFactor: Int,
	useFocusDimmer: Boolean
) : VerticalGridPresenter(zoomFactor, useFocusDimmer) {

	// The form UsPrepareGridPresenter uses: VerticalGridPresenter's own defaults.
	protected constructor(parent: ViewGroup) :
		this(parent, FocusHighlight.ZOOM_FACTOR_MEDIUM, true)

	protected constructor(
		parent: ViewGroup,
		zoomFactor: Int,
		useFocusDimmer: Boolean,
		shadowEnabled: Boolean,
		keepChildForeground: Boolean,
		roundedCorners: Boolean,
		numberOfColumns : Int
	) : this(parent, zoomFactor, useFocusDimmer) {
		setShadowEnabled(shadowEnabled)
		setKeepChildForeground(keepChildForeground)
		setNumberOfColumns(numberOfColumns)
		enableChildRoundedCorners(roundedCorners)
	}

	/**
	 * Each call creates a fresh holder for parent through this presenter's own onCreateViewHolder.
	 * It binds the adapter as that holder's item and returns the holder's grid view.
	 */
	fun setAdapter(adapter: ObjectAdapter): VerticalGridView {
		return onCreateViewHolder(parent).also {
			super.onBindViewHolder(it, adapter)
		}.gridView
	}
}
