/*
 * Shows a registered server's counts of TV channels, VOD items, TV series and radio channels
 * beside a title that can be set. Construction inflates the layout before it touches any view,
 * because each view is a lazy lookup that is cached on first access. TV and radio counts come from
 * the server object, while VOD and series counts are fetched from Wrapper.ott by server id.
 */
package tv.solvinia.mol3.register.server.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.wrapper.Wrapper
import tv.solvinia.stream.R as StreamR

open class SummaryContainer @JvmOverloads constructor(context: Context, set: AttributeSet? = null, defStyleAttr: Int = 0) :
    DetailItemContainer(context, set, defStyleAttr) {

    /**
     * Each lookup runs once, against whatever inflate placed in this container.
     */
    private val titleView by lazy { findViewById<TextView>(R.id.title_detail_item_container) }
    private val itemView1 by lazy { findViewById<DetailItemView>(R.id.item_view_first) }
    private val itemView2 by lazy { findViewById<DetailItemView>(R.id.item_view_second) }
    private val itemView3 by lazy { findViewById<DetailItemView>(R.id.item_view_third) }
    private val itemView4 by lazy { findViewById<DetailItemView>(R.id.item_view_fourth) }

    init {
        // This must come before the set calls below. Because inflate is open, a subclass's layout
        // must carry the same view IDs, and the subclass's override runs before its own property
        // initialisers.
        inflate()

        itemView1.set(R.drawable.selector_ic_live_tv, resources.getString(StreamR.string.tv_channels) + ": ", "-")
        itemView2.set(R.drawable.selector_ic_vod, resources.getString(StreamR.string.vod) + ": ", "-")
        itemView3.set(R.drawable.selector_ic_tv_series, resources.getString(StreamR.string.tv_series) + ": ", "-")
        itemView4.set(R.drawable.selectable_ic_radio, resources.getString(StreamR.string.radio) + ": ", "-")
    }

    open fun inflate() {
        LayoutInflater.from(context).inflate(R.layout.layout_content_mgr_server_detail_item_container_summary_rectangle, this)
    }

    override fun setTitle(title: String) {
        titleView.text = title
    }

    /**
     * Puts every count back to a dash and leaves the title unchanged.
     */
    open fun reset() {
        itemView1.setDesc("-")
        itemView2.setDesc("-")
        itemView3.setDesc("-")
        itemView4.setDesc("-")
    }

    override fun set(server: OttServer) {
        // Unregistered servers return here, so the earlier counts stay in place.
        if (!server.isRegistered) return

        itemView1.setDesc(server.getChannelSize(StreamType.TV).toString())
        itemView2.setDesc(Wrapper.ott.getVodContentSize(server.id).toString())
        itemView3.setDesc(Wrapper.ott.getTvSeriesContentSize(server.id).toString())
        itemView4.setDesc(server.getChannelSize(StreamType.RADIO).toString())
    }
}
