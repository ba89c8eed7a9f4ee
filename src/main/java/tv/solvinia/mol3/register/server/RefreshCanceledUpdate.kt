/*
 * Clears the refreshing flag on the fragment's server item matching serverId, via
 * updateOttServerItemWithNotify.
 */
package tv.solvinia.mol3.register.server

private class RefreshCanceledUpdate(
    private val fragment: ServerCategoryFragment,
    private val serverId: Int,
) {
    operator fun invoke() {
        fragment.updateOttServerItemWithNotify(serverId, ClearRefreshingAction)
    }
}
