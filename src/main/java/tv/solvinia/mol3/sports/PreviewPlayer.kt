/*
 * Plays a live channel preview through a ChannelZapper. setPlayerView attaches the zapper's player
 * to a view. start tunes to a channel and URL, stop halts playback only while live playback is
 * running, and release frees the zapper. The zapper is built once per instance, so no calls are
 * valid after release.
 */
package tv.solvinia.mol3.sports

import android.content.Context
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import tv.solvinia.mol3.common.constant.Constants
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.live.player.ExoPlayerView
import tv.solvinia.mol3.vod.player.controller.exoplayer.extension.FlexibleCodecEvaluator
import tv.solvinia.mol3.vod.player.model.CodecConfiguration
import tv.solvinia.mytvonline.live.zapper.ChannelZapper

class PreviewPlayer(context: Context) {
    /**
     * The zapper runs on the main looper. AC3 and DTS are passed as restricted exactly when the
     * device reports no support for them.
     */
    private val zapper = ChannelZapper(
        context,
        DefaultTrackSelector(context),
        "SolviniaExoPlayer",
        context.mainLooper,
        null,
        false,
        FlexibleCodecEvaluator(
            CodecConfiguration(
                Constants.getExternalCodecPath(),
                !Constants.isAc3Supported(),
                !Constants.isDtsSupported()
            ),
            object : FlexibleCodecEvaluator.AudioRestrictedListener {
                override fun onCodecRestricted(mimeType: String) {

                }
            }
        ),
        "userAgent"
    )

    fun setPlayerView(exoPlayerView: ExoPlayerView) {
        exoPlayerView.setPlayer(zapper.livePlayer)
    }

    fun start(channel: Channel, url: String) {
        Clog.r(TAG, "start - $channel")
        zapper.zap(
            channel.name,
            url,
            0,
            if (channel.isTuner) 1 else 0,
            channel.uid.toString(),
            LiveMgr.get().getServer(channel.serverId).getUserAgentPlay()
        )
    }

    fun stop() {
        // Stop is skipped when nothing is live-playing. release does no such check.
        if (zapper.isLivePlaying) {
            Clog.r(TAG, "stop")
            zapper.livePlayer.stop()
        }
    }

    fun release() {
        Clog.r(TAG, "release")
        zapper.release()
    }

    companion object {
        private const val TAG = "PreviewPlayer"
    }
}
