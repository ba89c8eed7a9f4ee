package tv.solvinia.mol3.common.dialog

import androidx.annotation.DrawableRes

/**
 * One main-menu entry: its id (the menu's action), its title and its icon.
 */
data class CategoryListData(
    val id: Int,
    val title: String,
    @DrawableRes val drawableResId: Int,
)
