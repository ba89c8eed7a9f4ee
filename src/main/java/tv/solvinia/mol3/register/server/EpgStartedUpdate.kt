/*
 * Sets the EPG-updating flag on the server item matching serverId, through StartEpgUpdating.
 */
package tv.solvinia.mol3.register.server

private class EpgStartedUpdate(
    private val fragment: ServerCategoryFragment,
    private val serverId: Int,
 ) {
    operator fun invoke() {
        fragment.updateOttServerItemWithNotify(serverId, StartEpgUpdating)
    }
}
