/*
 * Adds inline video preview to a program item view. startPreview registers for player events,
 * shows the player view and asks a UrlRequester for the channel's URL. When the URL arrives, the
 * shared preview player plays into this view, and losing focus asks the player to stop. Both stop
 * paths, the player reporting onStopped and an invalid URL, end in handlePreviewStopped. That
 * method releases the requester, drops the listeners, hides the player view and stops tuner
 * preview.
 */
package tv.solvinia.mol3.universalsearch.ui.result.live

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import tv.solvinia.mol3.vod.player.controller.exoplayer.extension.FlexibleStyledPlayerView
import tv.solvinia.mol3.alarm.schedule.ProgramItemView
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.PlayType
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.live.manager.UrlRequester
import tv.solvinia.mol3.live.player.PreviewPlayer
import tv.solvinia.mol3.live.tuner.TunerMgr

abstract class PreviewItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : ProgramItemView(context, attrs, defStyleAttr) {

    /**
     * Set by startPreview and released in handlePreviewStopped; it stays null until the first
     * preview starts.
     */
    private var urlRequester: UrlRequester? = null

    fun startPreview(channel: Channel) {
        Clog.d(TAG, "startPreview - $channel")
        // Registered before the URL request so that onStopped from the shared player reaches this
        // view's cleanup.
        LiveMgr.get().previewPlayer.registerListener(previewListener)

        showExoPlayerView(true)

        urlRequester = UrlRequester(TAG, PlayType.PREVIEW).apply {
            registerListener(urlListener)
            init()
            requestUrl(channel)
        }

        // Replaces any earlier focus listener. It stops playback only while the player view is
        // shown, so focus loss after cleanup does nothing.
        onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && isExoPlayerViewShown()) {
                stopPreview()
            }
        }
    }

    fun stopPreview() {
        // Only asks the shared player to stop; this view's cleanup runs when the player reports
        // onStopped.
        LiveMgr.get().previewPlayer.stop()
    }

    fun isExoPlayerViewShown(): Boolean {
        return exoPlayerView.isShown
    }

    /**
     * Cleanup is driven by callbacks, so it must run once per preview to undo the registrations
     * made in startPreview.
     */
    private fun handlePreviewStopped() {
        Clog.d(TAG, "handlePreviewStopped")
        urlRequester?.apply {
            unregisterListener(urlListener)
            release()
        }

        LiveMgr.get().previewPlayer.unregisterListener(previewListener)
        showExoPlayerView(false)
        TunerMgr.get().stopPreview()
    }

    /**
     * Showing initialises and resumes the player view before hooking the shutter listener; hiding
     * unhooks it first, then hides and pauses the view.
     */
    private fun showExoPlayerView(isShow: Boolean) {
        if (isShow) {
            exoPlayerView.init()
            exoPlayerView.visibility = VISIBLE
            exoPlayerView.onResume()
            exoPlayerView.registerShutterListener(shutterListener)
        } else {
            exoPlayerView.unregisterShutterListener(shutterListener)
            exoPlayerView.visibility = GONE
            exoPlayerView.onPause()
        }
    }

    private val previewListener = object : PreviewPlayer.Listener {
        override fun onStarted() {
        }

        override fun onStopped() {
            handlePreviewStopped()
        }
    }

    private val urlListener = object : UrlRequester.OnUrlListener {
        override fun onNotifyUrl(channel: Channel, url: String) {
            // Starts the shared preview player on this channel and URL, rendering into this view's
            // player view.
            LiveMgr.get().previewPlayer.start(context, channel, url, exoPlayerView)
        }

        override fun onNotifyUrlInvalid(channel: Channel) {
            handlePreviewStopped()
        }
    }

    // Puts the video surface on top whenever the shutter state is non-zero
    private val shutterListener =
        FlexibleStyledPlayerView.OnShutterListener { shutterVisibility ->
            (exoPlayerView.videoSurfaceView as SurfaceView).setZOrderOnTop(shutterVisibility != 0)
        }

    companion object {
        private const val TAG = "ProgramItemView"
    }
}
