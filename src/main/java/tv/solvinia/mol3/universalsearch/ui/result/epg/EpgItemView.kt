/*
 * Defines a preview-capable item view for EPG search results and the item model it displays.
 * EpgItem presents one program together with its channel, group and logo URL through the
 * ProgramItemView channel and event interfaces. Each getter reads the current value from the
 * wrapped Epg, Channel or Group on every access instead of holding a copy.
 */
package tv.solvinia.mol3.universalsearch.ui.result.epg

import android.content.Context
import android.util.AttributeSet
import tv.solvinia.mol3.alarm.schedule.ProgramItemView
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.live.group.Group
import tv.solvinia.mol3.universalsearch.ui.result.live.PreviewItemView

class EpgItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : PreviewItemView(context, attrs, defStyleAttr) {

    /**
     * Open so that EpgItemNowPlaying can extend it while reusing the same getters.
     */
    open class EpgItem(
        val epg: Epg,
        val channel: Channel,
        val group: Group,
        val logoUrl: String?,
    ) : ProgramItemView.ChannelItem, ProgramItemView.EventItem {
        override val channelName: String
            get() = channel.name
        override val groupName: String
            get() = group.name
        override val isCatchUp: Boolean
            get() = channel.isCatchup
        override val isFav: Boolean
            get() = channel.isFav()
        override val isLock: Boolean
            get() = channel.isLocked
        /**
         * Event fields come straight from the Epg and may be null; the channel fields above are
         * non-null.
         */
        override val eventName: String?
            get() = epg.name
        override fun getEpgDesc(): String? = epg.description
        override val startTimeMs: Long?
            get() = epg.startTimeMs
        override val endTimeMs: Long?
            get() = epg.endTimeMs

        override val channelLogoUrl: String?
            get() {
                return logoUrl
            }
    }

    /**
     * Rebuilds an item from an existing EpgItem's four values and keeps liveChannel as an extra
     * private value alongside them.
     */
    class EpgItemNowPlaying(
        epgItem: EpgItem, private val liveChannel: Channel,
    ) : EpgItem(epgItem.epg, epgItem.channel, epgItem.group, epgItem.logoUrl)
}
