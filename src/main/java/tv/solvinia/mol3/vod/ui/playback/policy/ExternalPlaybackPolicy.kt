/*
 * Supplies shared behaviour for policies whose playback comes from an External object. Subclasses
 * implement getExternal to read it from the saved state, and getPlaybackFlow turns the External's
 * action into the Playback flow. Only an ActionExternalToPlayback action is accepted, and any
 * other action throws IllegalArgumentException. It also fixes six transport actions and the
 * feature flags: closed captions are on, while buffered progress, the up-next prompt and online
 * subtitles are off.
 */
package tv.solvinia.mol3.vod.ui.playback.policy

import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.flow.Flow
import tv.solvinia.mol3.vod.player.model.Source
import tv.solvinia.mol3.vod.ui.playback.model.Configuration.Actions
import tv.solvinia.stream.model.External
import tv.solvinia.stream.model.Playback

abstract class ExternalPlaybackPolicy : PlaybackPolicy {

    override suspend fun getPlaybackFlow(handle: SavedStateHandle): Flow<Playback> =
        toPlaybackFlow(getExternal(handle))

    abstract suspend fun getExternal(handle: SavedStateHandle): External

    /**
     * Dispatches on the runtime type of the action and returns the result of its work() as the
     * Playback flow.
     */
    private fun toPlaybackFlow(external: External): Flow<Playback> =
        when(val action = external.action) {
            is External.Action.ActionExternalToPlayback -> {
                action.work() as Flow<Playback>
            }
            else -> throw IllegalArgumentException("this recording action does not supported")
        }

    /**
     * Subclasses inherit these six controls unless they override this method.
     */
    override fun getActions(): Set<Actions> = setOf(
        Actions.Previous, Actions.Rewind, Actions.Pause,
        Actions.Play, Actions.Forward, Actions.Next
    )

    override fun isBufferedProgressSupported(): Boolean {
        return false
    }

    override fun isUpNextAsked(): Boolean {
        return false
    }

    override fun isClosedCaptionSupported(): Boolean {
        return true
    }

    override fun isOnlineSubtitleSupported(): Boolean {
        return false
    }

    override fun addSubtitleToSource(
        dirPath: String,
        fileName: String,
        language: String,
    ): Source {
        throw NotImplementedError("An operation is not implemented: Not yet implemented")
    }
}
