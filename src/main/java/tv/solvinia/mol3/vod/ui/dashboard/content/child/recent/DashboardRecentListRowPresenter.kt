/*
 * Sets up a FlexibleListRowPresenter for the recent row with the caller's row count and fixed
 * values for the other arguments.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.recent

import tv.solvinia.mol3.vod.core.presenter.FlexibleListRowPresenter

class DashboardRecentListRowPresenter(numRows: Int) : FlexibleListRowPresenter(
    0,
    numRows,
    0,
    true,
    false,
    true,
    false,
    false,
    false,
    false,
    false,
)
