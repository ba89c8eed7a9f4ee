/*
 * Shows a live channel search result and fills in its program details after binding. LiveItem
 * carries the channel data with every event field empty. When onItemSet binds an item, the view
 * asks its EpgReader for that channel's EPG using the server's offset. The reader's callback then
 * fills the event views from the first entry it receives. cancelReadEpg lets the presenter abandon
 * a pending read when the cell is unbound.
 */
package tv.solvinia.mol3.universalsearch.ui.result.live

import android.content.Context
import android.util.AttributeSet
import tv.solvinia.mol3.alarm.schedule.ProgramItemView
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.live.epg.EpgReader
import tv.solvinia.mol3.live.epg.EpgReaderImpl
import tv.solvinia.mol3.live.manager.LiveMgr

class ChannelItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : PreviewItemView(context, attrs, defStyleAttr) {

    /**
     * Equality covers all four constructor values, liveChannel included, so two items for the same
     * channel differ when the currently playing channel differs.
     */
    class LiveItem(
        private val liveChannel: Channel,
        val channel: Channel,
        override val groupName: String,
        private val logoUrl: String?,
    ) : ProgramItemView.ChannelItem, ProgramItemView.EventItem {
        override val channelName: String
            get() = channel.name
        override val isCatchUp: Boolean
            get() = channel.isCatchup
        override val isFav: Boolean
            get() = channel.isFav()
        override val isLock: Boolean
            get() = channel.isLocked
        /**
         * Event fields start empty; the program text is filled later through the EPG reader
         * callback, not through this item.
         */
        override val eventName: String? = null
        override fun getEpgDesc(): String? = null
        override val startTimeMs: Long? = null
        override val endTimeMs: Long? = null

        override val channelLogoUrl: String?
            get() {
                return logoUrl
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LiveItem) return false

            if (liveChannel != other.liveChannel) return false
            if (channel != other.channel) return false
            if (groupName != other.groupName) return false
            if (logoUrl != other.logoUrl) return false

            return true
        }

        override fun hashCode(): Int {
            // Mirrors equals over the same four values with the usual 31 multiplier; a null
            // logoUrl contributes 0.
            var result = liveChannel.hashCode()
            result = 31 * result + channel.hashCode()
            result = 31 * result + groupName.hashCode()
            result = 31 * result + (logoUrl?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "LiveItem(liveChannel=${liveChannel}, channel=${channel}, groupName=${groupName}, logoUrl=${logoUrl})"
        }
    }

    // epg
    private val epgReader = EpgReaderImpl(TAG, object : EpgReader.Listener {
        override fun onRead(
            channel: Channel,
            epgList: List<Epg>,
            time: Long,
            offsetTimeMs: Long,
            isEpgAllWaiting: Boolean,
        ) {
            // Only the first entry is used; an empty list leaves the event views as they were.
            val epg = if (epgList.isNotEmpty()) epgList[0] else null
            if (epg != null) {
                val eventItem = object : ProgramItemView.EventItem {
                    override val eventName: String?
                        get() = epg.name
                    override fun getEpgDesc(): String? = epg.description
                    override val startTimeMs: Long?
                        get() = epg.startTimeMs
                    override val endTimeMs: Long?
                        get() = epg.endTimeMs
                }
                initEventViews(eventItem)
            }
        }
    }, true)


    override fun onItemSet(item: Any) {
        super.onItemSet(item)

        // Throws ClassCastException for any payload other than LiveItem, so this view must only be
        // bound by a presenter that supplies LiveItem payloads.
        val liveItem = item as LiveItem

        val offsetTimeMs = LiveMgr.get().getEpgOffsetTimeMs(liveItem.channel.serverId)
        // The offset is looked up per server of the bound channel, and the result comes back
        // through the listener above.
        epgReader.read(TAG, liveItem.channel, 1, offsetTimeMs)
    }

    fun cancelReadEpg() {
        epgReader.cancel()
    }

    companion object {
        private const val TAG = "ChannelItemView"
    }
}
