/*
 * Shows one category entry by inflating sports_category_item into itself and keeping its title
 * view; each bind copies the item's selected flag onto this view's selected state and shows the
 * item's title.
 */
package tv.solvinia.mol3.sports.league

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.ItemView
import tv.solvinia.mol3.sports.SportsViewModel

class GridItemViewCategory @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), ItemView {
    
    private val categoryTitle : TextView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.sports_category_item, this)
        // Inflating with this as the parent returns this view itself, so the whole cell becomes
        // focusable.
        view.isFocusable = true

        categoryTitle = view.findViewById(R.id.category_title)
    }

    override fun onItemSet(item: Any) {
        // Any item that is not a CategoryItem throws IllegalArgumentException here, so this view
        // only suits adapters that hold category items.
        require(item is SportsViewModel.CategoryItem)
        isSelected = item.isSelected
        categoryTitle.text = item.title
    }
}
