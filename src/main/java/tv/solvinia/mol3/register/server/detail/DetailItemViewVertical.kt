/*
 * Row variant that inflates the vertical layout into itself; every setter comes from
 * DetailItemView, which finds its icon, title and description views in this layout.
 */
package tv.solvinia.mol3.register.server.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import tv.solvinia.mol3.real.R

class DetailItemViewVertical @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DetailItemView(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_content_mgr_server_detail_item_vertical, this)
    }
}
