/*
 * A Leanback presenter base that shows the current EPG entry in each channel row. Binding cancels
 * any pending read. For TV channels it then starts an asynchronous read using the channel server's
 * EPG offset and pushes the result to the row view. Unbinding cancels the read and clears the
 * row's EPG info. Subclasses only map adapter items to channels.
 */
package tv.solvinia.mol3.live.adapter

import android.view.ViewGroup

import androidx.leanback.widget.Presenter

import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.live.epg.EpgReader
import tv.solvinia.mol3.live.epg.EpgReaderImpl
import tv.solvinia.mol3.live.manager.LiveMgr

import tv.solvinia.mol3.live.Logger

abstract class ChannelListEpgPresenter(parent: ViewGroup) : CustomPresenter(parent) {
    companion object {
        private const val TAG = "ChannelListEpgPresenter"
    }

    /**
     * One reader is shared by every row this presenter binds, so binding a new row cancels the
     * previous row's pending read.
     */
    private var epgReader: EpgReaderImpl? = null

    private fun readEpg(channel: Channel, view: ChannelListItemView) {
        Logger.log(TAG, "readEpg - $channel")
        epgReader = EpgReaderImpl(TAG,
            object : EpgReader.Listener {
                override fun onRead(channel: Channel, epgList: List<Epg>, time: Long, offsetTimeMs: Long, isEpgAllWaiting: Boolean) {
                    // Results that arrive while the whole EPG is still updating are dropped; only
                    // the first item, or null when the list is empty, reaches the view.
                    if (!isEpgAllWaiting) {
                        view.onEpgUpdated(if (epgList.isNotEmpty()) epgList[0] else null)
                    }
                }
            },
            false
        ).apply {
            // The offset is looked up per channel server, so channels from different servers can
            // shift times differently.
            read(
                TAG,
                channel,
                1,
                LiveMgr.get().getEpgOffsetTimeMs(channel.serverId)
            )
        }
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        epgReader?.cancel()

        val channel = getChannel(item)
        // Non-TV channels start no read and keep whatever EPG info their view already shows.
        if (channel.isTv) {
            readEpg(channel, viewHolder.view as ChannelListItemView)
        }
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        epgReader?.cancel()
        (viewHolder.view as ChannelListItemView).clearEpgInfo()
    }

    /**
     * Subclasses turn the adapter item into the Channel whose EPG is read.
     */
    abstract fun getChannel(item: Any): Channel
}
