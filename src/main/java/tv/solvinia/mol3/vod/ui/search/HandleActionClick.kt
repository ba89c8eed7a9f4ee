/*
 * Routes an action-card click to the fragment's handleAction after narrowing the generic presenter
 * arguments.
 */
package tv.solvinia.mol3.vod.ui.search

import androidx.leanback.widget.Presenter
import tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.rowpresenter.ActionCardPresenter

private suspend fun StreamSearchDetailFragment.handleActionClick(
    itemViewHolder: Presenter.ViewHolder,
    item: Any
) {
    // Both casts throw ClassCastException if any other holder or item type arrives.
    handleAction(
        itemViewHolder as ActionCardPresenter.OverviewActionViewHolder,
        item as ActionCardPresenter.Action
    )
}
