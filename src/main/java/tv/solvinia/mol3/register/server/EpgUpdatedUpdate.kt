/*
 * Clears the EPG-updating flag on the server item matching serverId, through
 * ClearEpgUpdatedAction.
 */
package tv.solvinia.mol3.register.server

private class EpgUpdatedUpdate(
    private val fragment: ServerCategoryFragment,
    private val serverId: Int,
) {
    operator fun invoke() {
        fragment.updateOttServerItemWithNotify(serverId, ClearEpgUpdatedAction)
    }
}
