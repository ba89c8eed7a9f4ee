/*
 * Stateless action that turns on the EPG-updating flag of one server item.
 */
package tv.solvinia.mol3.register.server

internal object StartEpgUpdating : (ServerCategoryItemData) -> Unit {
    override fun invoke(data: ServerCategoryItemData) {
        data.isEpgUpdating = true
    }
}
