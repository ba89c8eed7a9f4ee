/*
 * Binds a channel row and fills its programme-guide slot from an EPG read. On bind, TV channels
 * either get an empty guide (DummyChannel) or start a read through EpgReaderImpl, and onEpgUpdated
 * starts the same read for the bound holder's view. Each new read cancels the previous one, and
 * unbind cancels it and clears the view. The listener decides whether the result is final enough
 * to show. When the list comes back empty for a PtChannel, it also asks the channel EPG manager
 * for an update.
 */
package tv.solvinia.mol3.live.adapter

import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.DummyChannel
import tv.solvinia.mol3.live.channel.PtChannel
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.live.epg.EpgReader
import tv.solvinia.mol3.live.epg.EpgReaderImpl
import tv.solvinia.mol3.live.impl.epg.EpgMgrGetter
import tv.solvinia.mol3.live.manager.LiveMgr

abstract class LiveEpgPresenter(parent: ViewGroup) : EpgPresenter(parent) {

    companion object {
        private const val TAG = "LiveEpgPresenter"
        private const val REQUIRED_EPG_SIZE = 1
    }

    /**
     * At most one reader is held per presenter; readEpg cancels the stored one before replacing
     * it, and unbind cancels it.
     */
    private var epgReader: EpgReaderImpl? = null

    override fun onBindViewHolder(vh: Presenter.ViewHolder, item: Any) {
        super.onBindViewHolder(vh, item)
        // The superclass bind must leave a channel set; a null here throws
        // IllegalArgumentException.
        val channel = requireNotNull(channel)
        // Non-TV channels leave the guide slot untouched.
        if (channel.isTv) {
            val view = vh.view as ChannelListItemView
            if (channel is DummyChannel) {
                // Dummy channels never read EPG and show an empty programme.
                view.onEpgUpdated(null)
            } else {
                readEpg(channel, view)
            }
        }
    }

    override fun onUnbindViewHolder(vh: Presenter.ViewHolder) {
        super.onUnbindViewHolder(vh)
        epgReader?.cancel()
        (vh.view as ChannelListItemView).clearEpgInfo()
    }

    override fun onEpgUpdated(channel: Channel) {
        // Uses the holder kept by the superclass, so this only makes sense while a view is bound.
        val view = holder.view as ChannelListItemView
        readEpg(channel, view)
    }

    private fun readEpg(channel: Channel, view: ChannelListItemView) {
        this.epgReader?.cancel()
        val epgReader = EpgReaderImpl(TAG, object : EpgReader.Listener {
            override fun onRead(
                channel: Channel,
                epgList: List<Epg>,
                requestedTimeMs: Long,
                offsetTimeMs: Long,
                isEpgAllWaiting: Boolean
            ) {
                Clog.r(
                    TAG,
                    "onRead - $channel, epg size:${epgList.size}, requestedTimeMs:$requestedTimeMs, offsetTimeMs:$offsetTimeMs, isEpgAllWaiting:$isEpgAllWaiting"
                )
                // In simple-only mode the channel must be a PtChannel, or the cast below throws
                // ClassCastException.
                val isSimpleOnly = LiveMgr.get().getEpgMode(channel).isSimpleOnly()
                // A result counts as final if it has at least one entry or nothing more is
                // expected. For example, an empty list with isEpgAllWaiting true in normal mode is
                // ignored and the view keeps its current content.
                val isDone = if (isSimpleOnly) {
                    epgList.size >= REQUIRED_EPG_SIZE || EpgMgrGetter.getCh().isSimpleEpgRequested(
                        channel as PtChannel,
                        requestedTimeMs,
                        offsetTimeMs
                    )
                } else {
                    epgList.size >= REQUIRED_EPG_SIZE || !isEpgAllWaiting
                }
                if (isDone) {
                    // An empty but final result passes null, clearing the shown programme.
                    view.onEpgUpdated(epgList.firstOrNull())
                }
                // An empty result for a PtChannel triggers a refresh: a simple update from the
                // current time in simple-only mode, otherwise a short update only for isStk
                // channels.
                if (epgList.size < 1 && channel is PtChannel) {
                    if (isSimpleOnly) {
                        EpgMgrGetter.getCh().reqUpdateSimple(
                            channel.uid,
                            System.currentTimeMillis(),
                            offsetTimeMs,
                            0,
                            0
                        )
                    } else if (channel.isStk) {
                        EpgMgrGetter.getCh().reqUpdateShort(channel.uid)
                    }
                }
            }

        }, false)
        // The reader is stored only after read is started, so the cancel at the top always targets
        // the previous request.
        epgReader.read(
            TAG,
            channel,
            1,
            LiveMgr.get().getEpgOffsetTimeMs(channel.serverId)
        )
        this.epgReader = epgReader
    }

}
