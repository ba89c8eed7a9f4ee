/*
 * Stateless action that clears the EPG-updating flag on one server item.
 */
package tv.solvinia.mol3.register.server

internal object ClearEpgUpdatingAction : (ServerCategoryItemData) -> Unit {
    override fun invoke(data: ServerCategoryItemData) {
        data.isEpgUpdating = false
    }
}
