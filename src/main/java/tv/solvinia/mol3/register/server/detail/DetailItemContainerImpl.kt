/*
 * Inflates a shared layout that holds a title and three detail rows, and hands those rows to
 * subclasses, which fill them from a server. The views are looked up lazily, so each lookup
 * happens on first use, after init has inflated the layout into this view.
 */
package tv.solvinia.mol3.register.server.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import tv.solvinia.mol3.real.R

abstract class DetailItemContainerImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DetailItemContainer(context, attrs, defStyleAttr) {

    private val titleView by lazy { findViewById<TextView>(R.id.title_detail_item_container) }

    val itemView1 by lazy { findViewById<DetailItemView>(R.id.item_view_first) }
    val itemView2 by lazy { findViewById<DetailItemView>(R.id.item_view_second) }
    val itemView3 by lazy { findViewById<DetailItemView>(R.id.item_view_third) }

    override fun setTitle(title: String) {
        titleView.setText(title)
    }

    /**
     * Puts a dash back into each row's description; icons, titles and text colors stay as they
     * are.
     */
    open fun reset() {
        itemView1.setDesc("-")
        itemView2.setDesc("-")
        itemView3.setDesc("-")
    }

    init {
        LayoutInflater.from(context).inflate(
            R.layout.layout_content_mgr_server_detail_item_container,
            this
        )
    }
}
