/*
 * Turns on an item's refresh indicator; it is applied when an OTT server refresh is reserved.
 */
package tv.solvinia.mol3.register.server

internal val reservedRefreshingUpdate: (ServerCategoryItemData) -> Unit =
    {

        it.isRefreshing = true


    }
