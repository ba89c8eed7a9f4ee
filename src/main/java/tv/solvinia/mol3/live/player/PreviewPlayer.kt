/*
 * Runs a single picture-in-picture preview by binding a ChannelZapperPip's player to an
 * ExoPlayerView and notifying listeners on start and stop. Each start releases any earlier zapper
 * first, so at most one preview zapper is held. stop releases the zapper and notifies listeners
 * even when nothing was playing.
 */
package tv.solvinia.mol3.live.player

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mytvonline.live.zapper.ChannelZapperPip

class PreviewPlayer {

    companion object {
        private const val TAG = "PreviewPlayer"
    }

    interface Listener {
        fun onStarted()
        fun onStopped()
    }

    private var pipZapper: ChannelZapperPip? = null
    private val listeners = CopyOnWriteArrayList<Listener>()

    fun start(context: Context, channel: Channel, url: String, exoView: ExoPlayerView) {
        Clog.d(TAG, "start - $channel")

        pipZapper?.release()
        pipZapper = null

        // The view is bound to the new player before zapping. Radio streams and tuner channels are
        // passed as 1 and everything else as 0.
        val zapperPip = ChannelZapperPip(context, null)

        exoView.player = zapperPip.exoPlayer
        zapperPip.zap(channel.name, url, if (channel.streamType == StreamType.RADIO) 1 else 0, if (channel.isTuner) 1 else 0, channel.uid.toString())

        pipZapper = zapperPip

        // Listeners are told only after the new zapper has been stored.
        for (listener in listeners) {
            listener.onStarted()
        }
    }

    fun stop() {
        Clog.r(TAG, "stop - zapper $pipZapper")

        pipZapper?.release()
        pipZapper = null

        for (listener in listeners) {
            listener.onStopped()
        }
    }

    /**
     * Adding the same listener twice has no effect.
     */
    fun registerListener(listener: Listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun unregisterListener(listener: Listener) {
        listeners.remove(listener)
    }
}
