/*
 * Grid cell view for a group entry that can show a pin mark, a name and a move-order icon.
 * Construction sets a selectable background, inflates the pinned-item layout into this view and
 * keeps its three child views for subclasses to use. onItemSet fills the pin mark and name from
 * PinnedGridData.
 */
package tv.solvinia.mol3.register.managegroups.pinned

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import tv.solvinia.mol3.favoriteeditor.BaseGridItemView
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.commongrid.GroupGridItemView

open class BasePinnedItemView(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : BaseGridItemView(
    context, attrs, defStyleAttr
),
    GroupGridItemView {
    val pinImageView: ImageView
    val textView: TextView
    val pinOrderImageView: ImageView

    init {
        background = ResourcesCompat.getDrawable(
            resources,
            R.drawable.selector_list_item_bg_with_selected,
            context.theme
        )
        // inflate attaches the layout to this view and returns this view, so the lookups below
        // search the new children; it runs inside init, before these fields are assigned.
        val view = inflate()
        pinImageView = view.findViewById(R.id.image_view_pinned_grid_item)
        textView = view.findViewById(R.id.text_view_pinned_grid_item)
        pinOrderImageView = view.findViewById(R.id.image_view_move_pinned_order_grid_item)
    }

    fun inflate(): View {
        val inflater = LayoutInflater.from(context)
        return inflater.inflate(R.layout.layout_pinned_grid_item, this)
    }

    /**
     * Items that are not PinnedGridData are ignored, leaving the previous contents shown.
     */
    override fun onItemSet(item: Any) {
        if (item is PinnedGridData) {
            pinImageView.visibility = if (item.isPinned) View.VISIBLE else View.GONE
            textView.text = item.name
        }
    }
}
