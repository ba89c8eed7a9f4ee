/*
 * Draws one color-theme choice in the category list using the colors of the theme it stands for.
 * On binding, the item's id is turned into a fresh Resources.Theme through
 * ColorThemeDialog.getTheme. The row background and title colors are then resolved against that
 * theme, so each row previews its own palette.
 */
package tv.solvinia.mol3.setting.colortheme

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.CategoryItemView

class ColorThemeCategoryItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CategoryItemView(context, attrs, defStyleAttr) {

    override fun onItemSet(item: Any) {
        super.onItemSet(item)

        // Throws ClassCastException if the adapter holds anything other than
        // CategoryItemCheckData.
        val checkItem = item as CategoryItemCheckData
        val id: Int = checkItem.id
        val theme: Resources.Theme = ColorThemeDialog.getTheme(resources, id)
        background = ResourcesCompat.getDrawable(resources, R.drawable.selector_list_item_bg_with_selected, theme)
        titleView.setTextColor(ResourcesCompat.getColorStateList(resources, R.color.selector_common_text, theme))
        // GONE, unlike INVISIBLE, leaves no space for the check mark on unchecked rows.
        checkBox.visibility = if(checkItem.isChecked) View.VISIBLE else View.GONE
    }
}
