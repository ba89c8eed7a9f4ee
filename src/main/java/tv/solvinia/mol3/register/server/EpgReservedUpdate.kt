/*
 * Marks the fragment's server item matching serverId as EPG-updating, via
 * updateOttServerItemWithNotify.
 */
package tv.solvinia.mol3.register.server

private class EpgReservedUpdate(
    private val fragment: ServerCategoryFragment,
    private val serverId: Int,
) {
    operator fun invoke() {
        fragment.updateOttServerItemWithNotify(serverId, SetEpgUpdatingAction)
    }
}
