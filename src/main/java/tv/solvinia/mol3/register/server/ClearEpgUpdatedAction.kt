/*
 * Stateless action that sets a server item's EPG-updating flag to false.
 */
package tv.solvinia.mol3.register.server

internal object ClearEpgUpdatedAction : (ServerCategoryItemData) -> Unit {
    override fun invoke(data: ServerCategoryItemData) {
        data.isEpgUpdating = false
    }
}
