/*
 * Binds the favorite action card to the given action, passing along the favorite state returned by
 * the detail's isFavorite().
 */
package tv.solvinia.mol3.vod.ui.search

import tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.rowpresenter.ActionCardPresenter
import tv.solvinia.stream.model.Detail

internal suspend fun bindFavoriteAction(
    stream: Detail,
    favoriteButton: ActionCardPresenter.OverviewActionViewHolder,
    favoriteAction: ActionCardPresenter.Action
) {
    val isFavorite = stream.isFavorite()
    favoriteButton.bind(favoriteAction, isFavorite)
}
