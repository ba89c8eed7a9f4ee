/*
 * Wraps a row view holder so that a Boolean callback switches that holder's favorite state on or
 * off.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

private class FavoriteKeyEventCallback(
    private val viewHolder: DashboardContentPresenter.ViewHolder
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewHolder.setFavoriteEnabled(enabled)
    }
}
