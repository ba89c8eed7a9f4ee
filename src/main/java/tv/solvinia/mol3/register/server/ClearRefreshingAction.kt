package tv.solvinia.mol3.register.server

/**
 * Stateless singleton that clears isRefreshing when a refresh is canceled.
 */
private object ClearRefreshingAction : (ServerCategoryItemData) -> Unit {
    override fun invoke(data: ServerCategoryItemData) {
        data.isRefreshing = false
    }
}
