/*
 * Connects the series episode grid to the flexible browse content presenter and passes 1 and 0 to
 * the base constructor. The grid is found once, by id, inside the given parent. The init block
 * sets it up before any override returns it: item animations are turned off and vertical focus
 * wraps from one end of the grid to the other.
 */
package tv.solvinia.mol3.vod.ui.series.content

import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.VerticalGridView
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.core.FlexibleVerticalGridView
import tv.solvinia.mol3.vod.core.presenter.FlexibleBrowseContentGridPresenter

class SeriesContentGridPresenter(
    parent: ViewGroup
) : FlexibleBrowseContentGridPresenter(parent, 1, 0) {

    /**
     * The lookup is lazy, but init reads it at once, so the grid must already be inside parent
     * when this presenter is constructed.
     */
    private val verticalGridView: FlexibleVerticalGridView by lazy {
        parent.findViewById(R.id.series_episode_grid_view)
    }

    init {
        verticalGridView.let {
            it.itemAnimator = null
            // When focus leaves the grid vertically, wrap the selection to the opposite end
            it.onFocusNotFound = { _, direction ->
                val selectPosition = when (direction) {
                    // With 12 episodes, moving up from position 0 selects 11 and moving down from
                    // 11 selects 0. Left or right gives NO_POSITION, so the selection stays where
                    // it is.
                    View.FOCUS_UP -> it.itemCount - 1
                    View.FOCUS_DOWN -> 0
                    else -> VerticalGridView.NO_POSITION
                }
                if (selectPosition != VerticalGridView.NO_POSITION) {
                    it.selectedPosition = selectPosition
                }
                null
            }
        }
    }

    override fun getVerticalGridView(parent: ViewGroup): VerticalGridView = verticalGridView
    override fun getColumnWidth(): Int = 0
    override fun isExpandedAreaEnabled(): Boolean = false
    override fun getItemWindowAlignOffset(): Int = -1
}
