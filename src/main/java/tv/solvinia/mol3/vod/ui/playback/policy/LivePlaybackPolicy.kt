/*
 * Plays a live stream described by saved state. getExternal reads the stream type, URI and name
 * from the handle and asks StreamRepository for the External, which the base class turns into the
 * Playback flow. createSources then passes the chosen address through a SourceRedirector and gives
 * the player one Source that holds both the requested and the resolved URI. onCreate must
 * initialize the redirector before createSources runs, and onDestroy releases it. Watch history is
 * never recorded.
 */
package tv.solvinia.mol3.vod.ui.playback.policy

import android.content.Context
import android.util.Pair
import androidx.lifecycle.SavedStateHandle
import timber.log.Timber
import tv.solvinia.mol3.vod.player.controller.exoplayer.extension.SourceRedirector
import tv.solvinia.mol3.vod.player.model.Source
import tv.solvinia.mol3.vod.ui.onlinesubtitle.core.SourceInfo
import tv.solvinia.mol3.vod.ui.playback.model.Configuration.Options
import tv.solvinia.molprovider.module.config.UserAgent
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.model.External
import tv.solvinia.stream.model.Playback
import tv.solvinia.stream.repository.StreamRepository

class LivePlaybackPolicy(
    private val repository: StreamRepository,
    private val savedStateHandle: SavedStateHandle,
) : ExternalPlaybackPolicy() {

    init {
        Timber.d("initialized")
    }

    override fun getOptions(): Set<Options> =
        setOf(Options.AudioTrack, Options.Subtitle, Options.AspectRatio, Options.JumpInterval)

    /**
     * Reads the user agent from the SavedStateHandle given to the constructor and falls back to
     * the default agent when the key is absent.
     */
    override fun getUserAgent(): String {
        return savedStateHandle.get<String>("tv.solvinia.intent.extra.EXTRA_SELECTED_URI_USER_AGENT")
            ?: UserAgent.USER_AGENT_DEFAULT.agent
    }

    /**
     * Reads from the handle passed in, not from the constructor's savedStateHandle. A missing type
     * or URI throws IllegalArgumentException through requireNotNull, any type other than Live
     * throws through require, and a missing name becomes an empty string.
     */
    override suspend fun getExternal(handle: SavedStateHandle): External {
        val type: StreamType =
            StreamType.from(requireNotNull(handle.get<String>("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE")) {
                "stream type must not be null"
            })
        require(type == StreamType.Live)

        val name =
            handle.get<String>("tv.solvinia.intent.extra.EXTRA_SELECTED_URI_NAME") ?: ""
        val uri = requireNotNull(handle.get<String>("tv.solvinia.intent.extra.EXTRA_SELECTED_URI_STRING")) {
            "uri string must not be null"
        }
        return repository.getExternalByLive(StreamType.Live, uri, name)
    }


    private val sourceRedirector = SourceRedirector()

    /**
     * Always throws IllegalStateException, and the inherited isOnlineSubtitleSupported reports
     * false for this policy.
     */
    override fun getSourceInfo(playback: Playback): SourceInfo {
        error("Live OnlineSubtitle Not Supported")
    }


    override fun onCreate(context: Context) {
        sourceRedirector.initialize()
    }

    override fun createSources(
        src: Pair<Playback, String>,
        onCompletion: (List<Source>) -> Unit,
        onFailure: () -> Unit
    ) {
        // Resolve the final stream address before handing it to the player
        sourceRedirector.redirect(src.second, object : SourceRedirector.Listener {
            override fun onReady(requestUri: String, realUri: String) {
                val source = Source.Factory()
                    .setOriginalUri(requestUri)
                    .setRedirectUri(realUri)
                    .build()
                // The callback always receives a list with exactly one element.
                onCompletion(listOf(source))
            }

            override fun onFailure() = onFailure.invoke()
        })
    }

    /**
     * Returns false without storing anything for any position, duration or time.
     */
    override suspend fun recordHistory(
        playback: Playback,
        position: Long,
        duration: Long,
        time: Long
    ): Boolean = false

    override fun onDestroy() {
        sourceRedirector.release()
    }
}
