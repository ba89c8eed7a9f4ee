/*
 * Wraps an action card view holder as a (Boolean) -> Unit callback; each call passes the Boolean
 * straight to the holder's setFavoriteEnabled.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.detail

import tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.rowpresenter.ActionCardPresenter

internal class FavoriteEnabledCallback(
    private val holder: ActionCardPresenter.OverviewActionViewHolder,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        holder.setFavoriteEnabled(enabled)
    }
}
