/*
 * Provides a vertical grid presenter that does not create its own grid view but reuses a
 * VerticalGridView already in the parent layout, found by targetId, and marks it fixed-size.
 */
package tv.solvinia.mol3.vod.ui.quality

import android.view.View
import android.view.ViewGroup

import androidx.leanback.widget.VerticalGridPresenter
import androidx.leanback.widget.VerticalGridView

import tv.solvinia.mol3.vod.core.presenter.FlexibleVerticalGridPresenter

class QualityGridPresenter(
    parent: ViewGroup, private val targetId: Int
) : FlexibleVerticalGridPresenter(parent, 4, false, false, false, false, 1) {
    override fun createGridViewHolder(parent: ViewGroup): VerticalGridPresenter.ViewHolder {
        // The cast throws if no view with targetId exists under parent or if that view is not a
        // VerticalGridView.
        val gridView = parent.findViewById<View>(targetId) as VerticalGridView
        gridView.setHasFixedSize(true)
        return VerticalGridPresenter.ViewHolder(gridView)
    }
}
