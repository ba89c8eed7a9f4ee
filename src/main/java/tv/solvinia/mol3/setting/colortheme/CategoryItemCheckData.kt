/*
 * Category list entry that also records whether it is the checked choice.
 */
package tv.solvinia.mol3.setting.colortheme

import tv.solvinia.mol3.register.CategoryItemData

class CategoryItemCheckData(id: Int, iconId: Int?, titleId: Int, subtitleId: Int?, val isChecked: Boolean) : CategoryItemData(id, iconId, titleId, subtitleId) {
}
