/*
 * Header row view for the group list. It inflates a layout holding one text view, which the header
 * presenter fills with a server name.
 */
package tv.solvinia.mol3.live.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import tv.solvinia.mol3.real.R

class GroupListHeaderItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    val textView: TextView

    init {
        // Not focusable, so D-pad focus does not land on header rows.
        isFocusable = false
        isFocusableInTouchMode = false

        LayoutInflater.from(context).inflate(R.layout.live_group_list_header_item_view, this).apply {
            textView = findViewById(R.id.text_view_live_group_list_header_item_view)
        }
    }
}
