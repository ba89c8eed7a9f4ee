/*
 * Stateless action that clears the refreshing flag on one server item.
 */
package tv.solvinia.mol3.register.server

internal object ClearRefreshingAction : (ServerCategoryItemData) -> Unit {
    override fun invoke(data: ServerCategoryItemData) {
        data.isRefreshing = false
    }
}
