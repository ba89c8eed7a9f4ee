/*
 * Adapts an action-card holder into a Boolean callback that forwards each value to that holder's
 * setFavoriteEnabled.
 */
package tv.solvinia.mol3.vod.ui.search

import tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.rowpresenter.ActionCardPresenter

private class FavoriteEnabledCallback internal constructor(
    private val holder: ActionCardPresenter.OverviewActionViewHolder
) : (Boolean) -> Unit {
    override fun invoke(favorite: Boolean) {
        holder.setFavoriteEnabled(favorite)
    }
}
