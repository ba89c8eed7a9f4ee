/*
 * Builds a playback controller from settings collected through chained setters, picking one of two
 * implementations by a numeric type. Callers must set at least the context, a non-empty user agent
 * and a type of 926 or 927 before calling create. The codec configuration is fixed when the
 * factory is constructed and is handed only to the Exo implementation.
 */
package tv.solvinia.mol3.vod.player.controller

import android.content.Context
import tv.solvinia.mol3.common.constant.Constants
import tv.solvinia.mol3.vod.player.controller.exoplayer.ExoControllerImpl
import tv.solvinia.mol3.vod.player.controller.vlcplayer.VlcControllerImpl
import tv.solvinia.mol3.vod.player.model.CodecConfiguration
import tv.solvinia.mol3.vod.player.model.Track

class PlaybackControllerFactory(
    externalCodecPath: String = Constants.getExternalCodecPath(),
    useAc3Evaluate: Boolean = !Constants.isAc3Supported(),
    useDtsEvaluate: Boolean = !Constants.isDtsSupported()
) {

    private val codecConfiguration: CodecConfiguration = CodecConfiguration(externalCodecPath, useAc3Evaluate, useDtsEvaluate)
    private var playWhenReady: Boolean = true
    private var bufferPerformance: Int = 0
    private var userAgent: String = ""
    private var context: Context? = null
    private var expectedTrack: Track? = null
    private var type: Int = 0

    fun setType(type: Int) = apply { this.type = type }
    fun setContext(context: Context) = apply { this.context = context }
    fun setBufferPerformance(bufferPerformance: Int) = apply { this.bufferPerformance = bufferPerformance }
    fun setPlayWhenReady(playWhenReady: Boolean) = apply { this.playWhenReady = playWhenReady }
    fun setUserAgent(userAgent: String) = apply { this.userAgent = userAgent }
    fun setExpectedTrack(track: Track) = apply { this.expectedTrack = track }

    fun create(): PlaybackController {
        // Fails with IllegalArgumentException while the user agent is still at its empty default,
        // so setUserAgent must come before create.
        require(userAgent != "")
        // Fails with IllegalArgumentException if setContext was never called.
        val activity = requireNotNull(context)

        // 926 passes buffering, codec and autoplay settings, 927 passes only the user agent and an
        // expected track that may be null, and 924, 925 or any other type fails with
        // IllegalStateException.
        return when (type) {
            924, 925 -> error("Unexpected value: $type")
            926 -> ExoControllerImpl(activity, bufferPerformance, codecConfiguration, playWhenReady, userAgent)
            927 -> VlcControllerImpl(activity, userAgent, expectedTrack)
            else -> error("Unexpected value: $type")
        }
    }
}
