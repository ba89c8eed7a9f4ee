/*
 * Drives the choose-type grid using the VerticalGridView already present in the fragment's
 * inflated layout, rather than creating its own grid view.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.choosetype

import android.view.ViewGroup
import androidx.leanback.widget.VerticalGridPresenter
import androidx.leanback.widget.VerticalGridView
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.core.presenter.FlexibleVerticalGridPresenter

class ChooseTypeVerticalGridPresenter(parent: ViewGroup) :
    FlexibleVerticalGridPresenter(parent, 0, false, false, false, false, 1) {
    override fun createGridViewHolder(parent: ViewGroup): VerticalGridPresenter.ViewHolder {
        // If the parent has no view with this id, the apply block throws a NullPointerException.
        return parent.findViewById<VerticalGridView>(
            R.id.online_subtitle_choose_type_grid_view
        ).apply {
            // Fixed size suits this grid because its height is set explicitly by the fragment, not
            // by its content.
            setHasFixedSize(true)
        }.let(VerticalGridPresenter::ViewHolder)
    }
}
