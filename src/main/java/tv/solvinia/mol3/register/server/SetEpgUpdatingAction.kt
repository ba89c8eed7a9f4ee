/*
 * Stateless action that sets a server item's EPG-updating flag to true.
 */
package tv.solvinia.mol3.register.server

internal object SetEpgUpdatingAction : (ServerCategoryItemData) -> Unit {
    override fun invoke(data: ServerCategoryItemData) {
        data.isEpgUpdating = true
    }
}
