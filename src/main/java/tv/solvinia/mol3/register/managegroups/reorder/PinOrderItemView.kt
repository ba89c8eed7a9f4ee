/*
 * Provides a grid item view that inflates its layout into itself over a selectable background. It
 * shows the bound item's name and can show or hide a move icon.
 */
package tv.solvinia.mol3.register.managegroups.reorder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import tv.solvinia.mol3.register.GridData

import tv.solvinia.mol3.favoriteeditor.BaseGridItemView
import tv.solvinia.mol3.real.R

class PinOrderItemView(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : BaseGridItemView(context, attr, defStyle) {

    val textView: TextView
    val imageView: ImageView

    init {
        background = ResourcesCompat.getDrawable(
            resources,
            R.drawable.selector_list_item_bg_with_selected, null)
        // Because this view is passed as the root, the inflated views are attached here and the
        // lookups below find them. Both vals must be assigned inside init.
        LayoutInflater.from(context).inflate(R.layout.layout_pin_order_grid_item, this).apply {
            textView = findViewById(R.id.text_view_pin_order_grid_item)
            imageView = findViewById(R.id.image_view_move_pin_order_grid_item)
        }
    }

    var isImageVisible: Boolean
        set(value) {
            imageView.visibility = when (value) {
                true -> View.VISIBLE
                // Hiding uses GONE, so the icon gives up its space instead of leaving a gap.
                false -> View.GONE
            }
        }
        get() {
            // Reads the state back from the view itself, so an icon set to INVISIBLE elsewhere
            // also reports false.
            return imageView.visibility == View.VISIBLE
        }

    /**
     * Items that are not GridData leave the previous text unchanged.
     */
    override fun onItemSet(item: Any) = if (item is GridData) {
        textView.text = item.name
    } else {
        /* NOP */
    }
}
