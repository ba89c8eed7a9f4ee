/*
 * Pinned cell that doubles as a non-focusable section header. An extra header layout is inflated
 * into the pinned item's container. onItemSet switches between header mode for StickyGridData and
 * row mode for PinnedGridData by toggling which views are visible and whether the cell takes
 * focus.
 */
package tv.solvinia.mol3.register.managegroups.pinned

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.managegroups.showhide.StickyGridData

class StickyHeaderPinnedItemView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : PinnedItemView(
    context, attrs, defStyleAttr
) {
    private val serverContainer: View
    private val serverTextView: TextView

    init {
        val inflater = LayoutInflater.from(context)
        // Inflating with a parent attaches the header layout into the pinned container and returns
        // that container, so the two lookups below search inside it.
        val contentsFrameLayout = inflater.inflate(
            R.layout.layout_sticky_header_grid_item,
            findViewById<ViewGroup>(R.id.container_pinned_grid_item)
        )
        serverContainer = contentsFrameLayout.findViewById(R.id.container_server_check_box_grid_item)
        serverTextView = contentsFrameLayout.findViewById(R.id.text_view_server_check_box_grid_item)
    }

    override fun onItemSet(item: Any) {
        if (item is StickyGridData) {
            serverContainer.visibility = VISIBLE
            textView.visibility = GONE
            pinImageView.visibility = GONE
            isFocusable = false
            serverTextView.text = item.name
            // The header size is set only when no layout params exist yet, so params already given
            // by a parent are kept.
            if (layoutParams == null) {
                layoutParams = FrameLayout.LayoutParams(
                    resources.getDimensionPixelOffset(R.dimen.content_mgr_group_grid_width),
                    resources.getDimensionPixelOffset(R.dimen.content_mgr_group_grid_item_height)
                )
            }
        } else if (item is PinnedGridData) {
            // Row mode restores focus and the name view but leaves any layoutParams set earlier in
            // header mode.
            serverContainer.visibility = GONE
            textView.visibility = VISIBLE
            isFocusable = true
            pinImageView.visibility = if (item.isPinned) VISIBLE else GONE
            textView.text = item.name
        }

    }
}
