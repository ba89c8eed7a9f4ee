/*
 * Applies ClearEpgUpdatingAction to the fragment's server item matching serverId through
 * updateOttServerItemWithNotify.
 */
package tv.solvinia.mol3.register.server

private class EpgCanceledUpdate(
    private val fragment: ServerCategoryFragment,
    private val serverId: Int,
) {
    operator fun invoke() {
        fragment.updateOttServerItemWithNotify(serverId, ClearEpgUpdatingAction)
    }
}
