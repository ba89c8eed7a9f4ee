/*
 * Category entry holding an id, an optional icon, a title string resource and an optional
 * description id.
 */
package tv.solvinia.mol3.register

open class CategoryItemData(
    val id: Int,
    val iconResId: Int?,
    val titleId: Int,
    val descId: Int? = null
)
