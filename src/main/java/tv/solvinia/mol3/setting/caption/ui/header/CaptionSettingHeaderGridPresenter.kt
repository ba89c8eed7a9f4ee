/*
 * Sets up a leanback VerticalGridPresenter as a single-column list around a grid view passed in
 * from outside, with no zoom, dimming, shadows, rounded corners or item animations.
 */
package tv.solvinia.mol3.setting.caption.ui.header

import android.view.ViewGroup
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.VerticalGridPresenter
import androidx.leanback.widget.VerticalGridView

/**
 * Presenter for header grid
 */
internal class CaptionSettingHeaderGridPresenter(private val verticalGridView: VerticalGridView) :
    VerticalGridPresenter(
        /* focusZoomFactor */ FocusHighlight.ZOOM_FACTOR_NONE,
        /* useFocusDimmer */ false
    ) {
    init {
        numberOfColumns = 1
        setShadowEnabled(false)
        keepChildForeground = false
        enableChildRoundedCorners(false)

        // Disable item animations when the headers are updated.
        verticalGridView.itemAnimator = null
    }

    /**
     * Wraps the injected grid instead of creating one in parent, so every view holder shares that
     * single view.
     */
    override fun createGridViewHolder(parent: ViewGroup): VerticalGridPresenter.ViewHolder =
        VerticalGridPresenter.ViewHolder(verticalGridView)

    /**
     * Wraps the grid in a view holder and binds the adapter straight to it.
     */
    fun setAdapter(adapter: ObjectAdapter) {
        super.onBindViewHolder(onCreateViewHolder(verticalGridView), adapter)
    }
}
