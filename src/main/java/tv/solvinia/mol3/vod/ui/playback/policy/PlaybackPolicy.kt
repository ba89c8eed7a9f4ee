/*
 * Defines what a playback screen asks of a content-specific policy: which options and actions to
 * show, which features are enabled, how to build the Playback flow from saved state, and how to
 * turn a Playback and an address into player Sources. onCreate and onDestroy bracket the policy's
 * lifetime, and LivePlaybackPolicy uses them to set up and release its redirector.
 */
package tv.solvinia.mol3.vod.ui.playback.policy

import android.content.Context
import android.util.Pair
import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.flow.Flow
import tv.solvinia.mol3.vod.player.model.Source
import tv.solvinia.mol3.vod.ui.onlinesubtitle.core.SourceInfo
import tv.solvinia.mol3.vod.ui.playback.model.Configuration.Actions
import tv.solvinia.mol3.vod.ui.playback.model.Configuration.Options
import tv.solvinia.stream.model.Playback

interface PlaybackPolicy {
    fun getOptions(): Set<Options>
    fun getActions(): Set<Actions>
    fun isUpNextAsked(): Boolean
    fun isBufferedProgressSupported(): Boolean
    fun isClosedCaptionSupported(): Boolean
    fun isOnlineSubtitleSupported(): Boolean
    fun getUserAgent(): String
    fun getSourceInfo(playback: Playback): SourceInfo
    fun onCreate(context: Context)
    fun addSubtitleToSource(dirPath: String, fileName: String, language: String): Source?
    suspend fun getPlaybackFlow(handle: SavedStateHandle): Flow<Playback>
    fun createSources(
        src: Pair<Playback, String>,
        onCompletion: (List<Source>) -> Unit,
        onFailure: () -> Unit,
    )
    /**
     * It is the only member with a default body, and it returns false unless overridden.
     */
    suspend fun onErrorOccurred(e: Throwable): Boolean = false
    suspend fun recordHistory(
        playback: Playback,
        position: Long,
        duration: Long,
        time: Long,
    ): Boolean

    fun onDestroy()
}
