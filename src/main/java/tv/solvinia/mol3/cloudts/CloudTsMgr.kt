/*
 * Launches the cloud timeshift screen for a channel once the live player reports a channel change.
 * start stores the context and registers a player listener with LiveMgr, and setChannel4Play and
 * setStartEpg arm a pending launch. On the next channel change, the listener calls
 * startCloudTimeshift. That method stops live playback, opens CloudTsActivity with the channel ids
 * and optional programme times as extras, then clears the pending state. A playback
 * ExoPlaybackException while a launch is pending shows a toast and cancels the launch.
 */
package tv.solvinia.mol3.cloudts

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.google.android.exoplayer2.ExoPlaybackException
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.OnLivePlayerListener
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.stream.R

class CloudTsMgr {
    /**
     * Non-null means a timeshift launch is pending. It is reset on playback error, stop, clear and
     * after a launch.
     */
    private var cloudChannel: Channel? = null
    private var context: Context? = null
    /**
     * Optional programme whose start and end times bound the timeshift. stop leaves it set; only
     * clear and a completed launch reset it.
     */
    private var startEpg: Epg? = null

    companion object {
        private const val TAG = "CloudTsMgr"

        private val JUMP_INTERVAL = arrayOf(
            60000,
            60000 * 3,
            60000 * 5,
            60000 * 10
        )

        @JvmStatic
        fun isSupport(channel: Channel?): Boolean {
            // A null channel yields false.
            return channel?.isCatchup ?: false
        }
    }

    private val livePlayerListener = object : OnLivePlayerListener {
        override fun onStreamStarted(channel: Channel) {
            Clog.r(TAG, "onStreamStarted channel:${channel}")
        }

        override fun onPlayError(
            channel: Channel,
            exception: Exception,
            errorType: Int,
            retryCount: Int,
            errorCode: Int,
            isFatal: Boolean
        ) {
            // Other exception types are only ignored here; they neither toast nor cancel the
            // pending launch.
            if (exception is ExoPlaybackException) {
                Clog.r(
                    TAG,
                    "onPlayerError channel:${channel}, exception:${exception.message}, retryCount:${retryCount}"
                )

                if (cloudChannel != null) {
                    context?.let {
                        Toast.makeText(
                            it,
                            it.getString(R.string.timeshift_error),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    // Cancels the launch, so the following channel change does not open timeshift.
                    cloudChannel = null
                }
            }
        }

        override fun onChannelChanged() {
            Clog.r(TAG, "onChannelChanged")
            // Channel changes with nothing armed are ignored.
            if (cloudChannel != null) {
                startCloudTimeshift()
            }
        }
    }

    /**
     * Must run before startCloudTimeshift can succeed, because that method needs the stored
     * context.
     */
    fun start(context: Context) {
        this.context = context
        registerChannelChangeListener()
    }

    fun stop() {
        context = null
        cloudChannel = null

        unregisterChannelChangeListener()
    }

    fun clear() {
        cloudChannel = null
        startEpg = null
    }

    fun setChannel4Play(channel: Channel) {
        cloudChannel = channel
    }

    fun setStartEpg(epg: Epg) {
        startEpg = epg
    }

    fun registerChannelChangeListener() {
        LiveMgr.get().registerLivePlayerListener(livePlayerListener)
    }

    fun unregisterChannelChangeListener() {
        LiveMgr.get().unregisterLivePlayerListener(livePlayerListener)
    }

    fun startCloudTimeshift() {
        if (cloudChannel != null && context != null) {
            // Live playback is stopped before the timeshift activity opens.
            LiveMgr.get().stopPlayback(true)

            Clog.r(TAG, "startCloudTimeshift cloudChannel:${cloudChannel}, startEpg:${startEpg}")

            val intent = Intent(context, CloudTsActivity::class.java)
            // The time range extras are only added when a programme was chosen; otherwise the
            // activity receives only the channel identifiers.
            if (startEpg != null) {
                intent.putExtra(
                    "param_start_time",
                    startEpg!!.startTimeMs
                )
                intent.putExtra(
                    "param_end_time",
                    startEpg!!.endTimeMs
                )
            }
            intent.putExtra(
                "param_stream_id",
                cloudChannel!!.id
            )
            intent.putExtra(
                "param_server_id",
                cloudChannel!!.serverId
            )
            intent.putExtra(
                "param_channel_uid",
                cloudChannel!!.uid
            )
            context!!.startActivity(intent)

            // Consumes the pending state, so a later channel change does not launch a second time.
            clear()
        } else {
            // Reached when start was not called, stop already ran, or no channel was armed.
            Clog.e(
                TAG,
                "startCloudTimeshift param is null - cloudChannel:${cloudChannel}, context:${context}"
            )
        }
    }
}
