/*
 * Builds the grid holder for the language list by reusing a VerticalGridView that is already in
 * the parent layout, rather than inflating a new one.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.choose

import android.view.ViewGroup

import androidx.leanback.widget.VerticalGridPresenter
import androidx.leanback.widget.VerticalGridView

import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.core.presenter.FlexibleVerticalGridPresenter

class ChooseVerticalGridPresenter(
    parent: ViewGroup
) : FlexibleVerticalGridPresenter(
    parent, 0, false, false,
    false, false, 1
) {
    override fun createGridViewHolder(parent: ViewGroup): VerticalGridPresenter.ViewHolder {
        val gridView = parent.findViewById<VerticalGridView>(
            R.id.online_subtitle_choose_language_grid_view
        )
        // Tells the RecyclerView that its own size does not change with adapter contents, so item
        // updates skip relayout of the grid.
        gridView.setHasFixedSize(true)

        return VerticalGridPresenter.ViewHolder(gridView)
    }
}
