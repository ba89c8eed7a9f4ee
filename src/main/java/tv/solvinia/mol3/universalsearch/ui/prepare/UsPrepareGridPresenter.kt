/*
 * Makes the leanback grid presenter reuse an existing VerticalGridView found under the parent
 * given at construction, instead of creating a new one.
 */
package tv.solvinia.mol3.universalsearch.ui.prepare

import android.view.ViewGroup

import androidx.leanback.widget.VerticalGridPresenter
import androidx.leanback.widget.VerticalGridView

import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.core.presenter.FlexibleVerticalGridPresenter

class UsPrepareGridPresenter(parent: ViewGroup) : FlexibleVerticalGridPresenter(parent) {

    /**
     * Looked up on first use, so the view must already be in parent's hierarchy by then.
     */
    private val gridView: VerticalGridView by lazy { parent.findViewById(R.id.word_grid_view) }

    override fun createGridViewHolder(parent: ViewGroup): VerticalGridPresenter.ViewHolder {
        gridView.setHasFixedSize(true)
        return VerticalGridPresenter.ViewHolder(gridView)
    }

    fun setFocusable(focusable: Boolean) {
        gridView.isFocusable = focusable
    }
}
