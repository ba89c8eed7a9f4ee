/*
 * Binds a stream into a content row's view holder, then asks the fragment to refresh that row with
 * its dimHolder.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import tv.solvinia.stream.model.Stream

internal suspend fun bindStreamAndUpdateRow(
    holder: DashboardContentPresenter.ViewHolder,
    stream: Stream,
    fragment: DashboardContentFragment,
    adapter: DashboardContentGridPresenter
) {
    holder.bind(stream)
    fragment.updateRow(adapter, fragment.dimHolder)
}
