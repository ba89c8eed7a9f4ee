/*
 * Turns on an item's refresh indicator once an OTT server refresh has started.
 */
package tv.solvinia.mol3.register.server

internal val startedRefreshingUpdate: (ServerCategoryItemData) -> Unit =
    {

        it.isRefreshing = true

    }
