/*
 * Adapts FlexibleVerticalGridPresenter to reuse the VerticalGridView already in the result layout
 * instead of creating a new one, so the parent passed in must contain
 * online_subtitle_result_grid_view.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.result

import android.view.ViewGroup
import androidx.leanback.widget.VerticalGridPresenter
import androidx.leanback.widget.VerticalGridView
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.core.presenter.FlexibleVerticalGridPresenter

class SearchResultVerticalGridPresenter(
    parent: ViewGroup
) : FlexibleVerticalGridPresenter(
    parent, 0, false, false, false, false, 1
) {
    override fun createGridViewHolder(parent: ViewGroup): VerticalGridPresenter.ViewHolder {
        val view = parent.findViewById<VerticalGridView>(R.id.online_subtitle_result_grid_view)
        // Tells the RecyclerView that changes to the adapter's contents do not change the grid's
        // own size.
        view.setHasFixedSize(true)
        return VerticalGridPresenter.ViewHolder(view)
    }
}
