/*
 * Extends the checkbox grid cell with a server header section, which is inflated into the cell's
 * container at construction. Each bound item switches the cell between two modes. Sticky entries
 * show only the header text and cannot take focus. Checkbox entries show the checkbox and label
 * and can be focused.
 */
package tv.solvinia.mol3.register.managegroups.showhide

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.groupsetup.CheckBoxGridData
import tv.solvinia.mol3.register.groupsetup.CheckBoxItemView

class StickyHeaderCheckBoxItemView(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : CheckBoxItemView(context, attrs, defStyleAttr) {

	private val serverContainer: View
	private val serverTextView: TextView

	/**
	 * Inflating with a root attaches the new views to that container and returns the container, so
	 * both lookups search inside it.
	 */
	init {
		LayoutInflater.from(context).inflate(
			R.layout.layout_sticky_header_grid_item,
			findViewById(R.id.container_check_box_grid_item)
		).let {
			serverContainer = it.findViewById(R.id.container_server_check_box_grid_item)
			serverTextView = it.findViewById(R.id.text_view_server_check_box_grid_item)
		}
	}

	override fun onItemSet(item: Any) {
		// Sticky is tested first, so an item that is both sticky and checkbox data is drawn as a
		// header.
		if (item is StickyGridData) {
			serverContainer.visibility = View.VISIBLE
			checkBox.visibility = View.GONE
			textView.visibility = View.GONE
			isFocusable = false
			serverTextView.text = item.name
			// Header cells get a fixed width and height only when no layout params exist yet, so
			// params already assigned by a parent are kept.
			if (layoutParams == null) {
				FrameLayout.LayoutParams(
					resources.getDimensionPixelOffset(R.dimen.content_mgr_group_grid_width),
					resources.getDimensionPixelOffset(R.dimen.content_mgr_group_grid_item_height)
				).let {
					layoutParams = it
				}
			}
		} else if (item is CheckBoxGridData) {
			serverContainer.visibility = View.GONE
			checkBox.visibility = View.VISIBLE
			textView.visibility = View.VISIBLE
			isFocusable = true
			// The checkbox state is reset on every bind, so a recycled cell never keeps a previous
			// item's check.
			checkBox.isChecked = (item as CheckBoxGridData).isChecked
			textView.text = (item as CheckBoxGridData).name
		} else {
			// Items that are neither sticky nor checkbox data are rejected rather than drawn.
			throw Exception("invalid item - $item")
		}
	}

}
