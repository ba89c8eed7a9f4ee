package tv.solvinia.mol3.vod.ui.dashboard.content.child.detail

import tv.solvinia.mol3.vod.core.launchWithRepeatOnLifecycle
import tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.rowpresenter.ActionCardPresenter
import tv.solvinia.stream.model.Detail

internal class LoadSucceedCallback(
    private val fragment: DashboardDetailRowFragment,
    private val detail: Detail,
) : (ActionCardPresenter.OverviewActionViewHolder, ActionCardPresenter.Action) -> Unit {
    override fun invoke(
        viewHolder: ActionCardPresenter.OverviewActionViewHolder,
        action: ActionCardPresenter.Action,
    ) {
        // Tied to the view's lifecycle rather than the fragment's. The favorite state is read
        // again each time this block runs, so the bind uses the current value. Only the latest bind
        // of a holder keeps running; earlier binds are cancelled.
        fragment.actionBindJobs.remove(viewHolder)?.cancel()
        fragment.actionBindJobs[viewHolder] = fragment.viewLifecycleOwner.launchWithRepeatOnLifecycle {
            val favoriteEnabled = detail.isFavorite()
            viewHolder.bind(action, favoriteEnabled)
        }
    }
}
