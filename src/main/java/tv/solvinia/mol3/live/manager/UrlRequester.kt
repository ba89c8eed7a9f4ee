/*
 * Obtains a playable URL for a channel and hands it to registered listeners on the main thread.
 * requestUrl records the channel as the latest request and launches a coroutine that, after an
 * optional delay, either tunes a TnChannel through TunerMgr or asks ReqWrapperUrl for an OTT URL.
 * Results arrive later through the tuner or OTT callbacks, filtered by this instance's playType.
 * They then pass through Notifier, which drops any result whose channel is no longer the latest
 * request. init must run before requests so the callbacks are registered, and release undoes that
 * registration.
 */
package tv.solvinia.mol3.live.manager

import android.os.Handler
import android.os.Looper

import java.util.concurrent.CopyOnWriteArrayList

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.PlayType
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.TnChannel
import tv.solvinia.mol3.live.server.TnServer
import tv.solvinia.mol3.live.tuner.DvbCountry
import tv.solvinia.mol3.live.tuner.ITunerBinder
import tv.solvinia.mol3.live.tuner.TunerMgr
import tv.solvinia.mol3.wrapper.ReqWrapperUrl

class UrlRequester(val from: String, val playType: PlayType) : CoroutineScope {

    /**
     * from only labels log output; playType decides which tuner and OTT results this instance
     * accepts.
     */
    private val TAG = "UrlRequester_$from"

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main
    private var job: Job? = null
    /**
     * The latest requested channel. Notifier compares each result against it, and cancel sets it
     * to null so late results are discarded.
     */
    private var channel: Channel? = null

    private val notifier = Notifier()

    private val ottUrl = ReqWrapperUrl()
    private val tuneListener = object: TunerMgr.OnTuneListener {
        override fun onLockStateChanged(
            channel: TnChannel, playType: PlayType,
            lockState: Int, frequency: Int, bandwidth: Int, freq: Long, realBandwidth: Int
        ) {
            Clog.d(TAG, "onLockStateChanged - state: ${ITunerBinder.lockStateToString(lockState)}," +
                    " frequency: $freq, bandwidth: $realBandwidth")

            // For the matching play type, every lock state other than 10 is reported with a null
            // URL, which listeners receive as onNotifyUrlInvalid.
            if (playType == this@UrlRequester.playType && lockState != 10) {
                notifier.onNotifyUrl("onLockStateChanged", channel, null)
            }
        }
        override fun onBroadcastStarted(channel: TnChannel, playType: PlayType, url: String) {
            Clog.r(TAG, "onBroadcastStarted - $playType, $channel")
            if (playType == this@UrlRequester.playType) {
                notifier.onNotifyUrl("onBroadcastStarted", channel, url)
            }
        }

        /* no need */
        override fun onNitChannelAdded(tunerId: Int, frequency: Long, networkId: Int) {
            super.onNitChannelAdded(tunerId, frequency, networkId)
        }
        override fun onScanCollected(
            tunerId: Int,
            frequency: Long,
            networkId: Int,
            name: String?,
            radioServices: Int,
            tvServices: Int,
            freeServices: Boolean
        ) {
            super.onScanCollected(tunerId, frequency, networkId, name, radioServices, tvServices, freeServices)
        }

        override fun onScanDone(tunerId: Int, frequency: Long, scannedCount: Int) {
            super.onScanDone(tunerId, frequency, scannedCount)
        }
        /* //no need */
    }

    /**
     * Registers the TunerMgr tune listener and the OTT URL listener; results produced before this
     * call are not received.
     */
    fun init() {
        TunerMgr.get().registerOnTuneListener(tuneListener)
        ottUrl.init()
        ottUrl.setUrlListener(object : ReqWrapperUrl.OnUrlListener {
            override fun onChannelUrlReceived(uid: Channel.Uid, playType: PlayType, url: String?) {
                Clog.r(TAG, "onChannelUrlReceived - $playType, $uid")
                if (playType == this@UrlRequester.playType) {
                    // The uid is resolved to a Channel because Notifier compares channels; an
                    // unknown uid is logged and dropped.
                    LiveMgr.get().getChannel(uid)?.let {
                        notifier.onNotifyUrl("onChannelUrlReceived", it, url)
                    }?:run {
                        Clog.e(TAG, "onChannelUrlReceived - couldn't found channel - uid: $uid")
                    }
                }
            }

            // Both catch-up callbacks are ignored.
            override fun onCatchupUrlReceived(
                uid: Channel.Uid,
                startTime: Long,
                duration: Long,
                url: String?
            ) {
            }

            override fun onCatchupUrlReceived(uid: Channel.Uid, catchupId: String, url: String?) {
            }
        })
    }

    /**
     * After release, listeners are cleared and pending posted deliveries removed, so no further
     * notification is delivered.
     */
    fun release() {
        TunerMgr.get().unregisterOnTuneListener(tuneListener)
        ottUrl.release()
        coroutineContext.cancel()
        job?.cancel()
        notifier.release()
    }

    @JvmOverloads
    fun requestUrl(channel: Channel, delay: Long = 0) {
        Clog.d(TAG, "requestUrl - $channel/$playType, delay: $delay")
        this.channel = channel
        job?.cancel()
        job = launch {
            delay(delay)
            if (channel is TnChannel) {
                // The tuner country comes from the server looked up by the channel's serverId,
                // which is cast to TnServer.
                TunerMgr.get().tuneWithBroadcast(type = playType,
                    country = DvbCountry.getCountry((LiveMgr.get().getServer(channel.serverId) as TnServer).countryIndex),
                    channel = channel)
            } else {
                ReqWrapperUrl.requestOttChannelUrl(channel.uid, playType)
            }
        }
    }

    fun cancel() {
        // The tune or OTT request may already be underway; clearing channel makes its result be
        // logged and discarded.
        channel = null
        job?.cancel()
    }

    /**
     * A null or empty URL arrives as onNotifyUrlInvalid rather than onNotifyUrl.
     */
    interface OnUrlListener {
        fun onNotifyUrl(channel: Channel, url: String)
        fun onNotifyUrlInvalid(channel: Channel)
    }

    fun registerListener(l: OnUrlListener) {
        notifier.registerListener(l)
    }

    fun unregisterListener(l: OnUrlListener) {
        notifier.unregisterListener(l)
    }

    /**
     * Posts every delivery to the main looper. The CopyOnWriteArrayList lets a listener unregister
     * while the list is being iterated.
     */
    private inner class Notifier {
        private val handler = Handler(Looper.getMainLooper())
        private val listeners = CopyOnWriteArrayList<OnUrlListener>()

        fun release() {
            listeners.clear()
            handler.removeCallbacksAndMessages(null)
        }

        fun registerListener(l: OnUrlListener) {
            // Registering the same listener twice has no effect.
            if (!listeners.contains(l)) {
                listeners.add(l)
            }
        }

        fun unregisterListener(l: OnUrlListener) {
            listeners.remove(l)
        }

        fun onNotifyUrl(from: String, channel: Channel, url: String?) {
            handler.post {
                // The check runs inside the posted runnable, so a newer request made before
                // delivery supersedes this result.
                if (this@UrlRequester.channel == channel) {
                    for (l in listeners) {
                        if (url.isNullOrEmpty()) {
                            l.onNotifyUrlInvalid(channel)
                        } else {
                            l.onNotifyUrl(channel, url)
                        }
                    }
                } else {
                    Clog.d(TAG, "$from - invalid channel - $channel - last requested:${this@UrlRequester.channel}")
                }
            }
        }
    }
}
