/*
 * Keeps the EPG list for the current channel up to date for a live info view and passes each
 * result to onRead. readEpg records the channel and starts a read through EpgReaderImpl. Its
 * listener drops results for any other channel, asks the channel EPG manager for more data when
 * too few entries came back, and queues the next read, so reads keep repeating until release
 * cancels them. init registers the two manager callbacks that re-read when stored data changes,
 * and release must undo that.
 */
package tv.solvinia.mol3.live.view

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.PtChannel
import tv.solvinia.mol3.live.channel.StkChannel
import tv.solvinia.mol3.live.epg.AllEpgMgr
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.live.epg.EpgReader
import tv.solvinia.mol3.live.epg.EpgReaderImpl
import tv.solvinia.mol3.live.epg.OnChEpgListener
import tv.solvinia.mol3.live.impl.epg.EpgMgrGetter
import tv.solvinia.mol3.live.manager.LiveMgr

class LiveInfoEpgReader(private val onRead: (List<Epg>) -> Unit) : OnChEpgListener,
    AllEpgMgr.OnEpgAllListener {

    /**
     * Null before the first readEpg and after release; while null, both update callbacks and any
     * late reader result do nothing.
     */
    private var channel: Channel? = null
    private val epgReader = EpgReaderImpl(TAG, EpgReadListenerImpl(), true, true)

    override fun onDbUpdated(uid: Channel.Uid, requestedDate: String) {
        // The uid check and readEpg run on the main dispatcher, not on the thread that delivered
        // the callback.
        CoroutineScope(Dispatchers.Main).launch {
            channel?.let { channel ->
                if (uid == channel.uid) {
                    readEpg(channel)
                }
            }
        }
    }

    override fun onUpdated(serverId: Int, isUpdated: Boolean) {
        channel?.let { channel ->
            if (isUpdated && channel.isTv && channel.uid.serverId == serverId) {
                readEpg(channel)
            }
        }
    }

    fun init() {
        EpgMgrGetter.getCh().registerListener(this)
        EpgMgrGetter.getAll().registerListener(this)
    }

    fun release() {
        Clog.r(TAG, "release")

        EpgMgrGetter.getCh().unregisterListener(this)
        EpgMgrGetter.getAll().unregisterListener(this)
        // Listeners are removed before the channel is cleared, so no callback can start a new read
        // during teardown.
        epgReader.cancel()
        channel = null
        EpgMgrGetter.getCh().clearRequests()
    }

    fun readEpg(channel: Channel) {
        // A new channel makes results still pending for the previous one fail the match in onRead,
        // so a fast channel switch never shows old entries.
        this.channel = channel
        epgReader.read(
            TAG,
            channel,
            REQUIRED_EPG_SIZE,
            LiveMgr.get().getEpgOffsetTimeMs(channel.serverId),
            DELAY_UPDATE_EPG_VIEW
        )
    }

    inner class EpgReadListenerImpl : EpgReader.Listener {
        override fun onRead(
            channel: Channel,
            epgList: List<Epg>,
            requestedTimeMs: Long,
            offsetTimeMs: Long,
            isEpgAllWaiting: Boolean
        ) {
            Clog.r(
                TAG,
                "onRead - $channel, std channel:${this@LiveInfoEpgReader.channel}," +
                        " epg size:${epgList.size}," +
                        " requestedTimeMs:$requestedTimeMs," +
                        " offsetTimeMs:$offsetTimeMs," +
                        " isEpgAllWaiting:$isEpgAllWaiting"
            )

            if (channel == this@LiveInfoEpgReader.channel) {
                onRead(epgList)

                // With REQUIRED_EPG_SIZE 2, a PtChannel that returns 0 or 1 entries triggers a
                // fetch, after the short list has already been handed to onRead.
                if (epgList.size < REQUIRED_EPG_SIZE && channel is PtChannel) {
                    if (LiveMgr.get().getEpgMode(channel).isSimpleOnly()) {
                        EpgMgrGetter.getCh().reqUpdateSimple(
                            channel.uid, System.currentTimeMillis(), offsetTimeMs, 1, 0
                        )

                    } else if (channel is StkChannel) {
                        EpgMgrGetter.getCh().reqUpdateShort(channel.uid)
                    }
                }
                // Schedule the next periodic refresh of the EPG view
                epgReader.read(
                    "${TAG}_EpgReadListenerImpl",
                    channel,
                    REQUIRED_EPG_SIZE,
                    LiveMgr.get().getEpgOffsetTimeMs(channel.serverId),
                    INTERVAL_UPDATE_EPG_VIEW
                )
            }
        }
    }

    companion object {
        private const val TAG = "LiveInfoEpgReader"
        private const val REQUIRED_EPG_SIZE = 2
        /**
         * One minute between periodic refreshes, against 500 ms for the first read started by
         * readEpg.
         */
        private const val INTERVAL_UPDATE_EPG_VIEW = 60 * 1000L
        private const val DELAY_UPDATE_EPG_VIEW = 500L
    }
}
