/*
 * Focusable row view for one group. It inflates a layout with an icon and a label that the group
 * presenter sets on bind.
 */
package tv.solvinia.mol3.live.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import tv.solvinia.mol3.real.R

class GroupListItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
): RelativeLayout(context, attrs, defStyle) {

    val iconView: ImageView
    val textView: TextView

    init {
        // Focusable in both key and touch mode so that focus can land on group rows, unlike header
        // rows.
        isFocusable = true
        isFocusableInTouchMode = true

        LayoutInflater.from(context).inflate(R.layout.live_group_list_item_view, this).apply {
            iconView = findViewById(R.id.image_view_live_group_list_item_view)
            textView = findViewById(R.id.text_view_live_group_list_item_view)
        }
    }
}
