/*
 * Grid presenter that uses the language grid already present in the parent layout as its view,
 * wrapped in a leanback view holder.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.choose

import android.view.ViewGroup

import androidx.leanback.widget.VerticalGridPresenter
import androidx.leanback.widget.VerticalGridView

import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.core.presenter.FlexibleVerticalGridPresenter

class ChooseLanguageVerticalGridPresenter(parent: ViewGroup) :
    FlexibleVerticalGridPresenter(parent, 0, false, false, false, false, 1) {

    override fun createGridViewHolder(parent: ViewGroup): VerticalGridPresenter.ViewHolder {
        val gridView = parent.findViewById<VerticalGridView>(R.id.online_subtitle_choose_language_grid_view)
        // Fixed size lets the grid skip remeasuring itself when the adapter contents change.
        gridView.setHasFixedSize(true)
        return VerticalGridPresenter.ViewHolder(gridView)
    }

}
