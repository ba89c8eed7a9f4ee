/*
 * Backs the quality picker for a selected Detail or Episode passed through SavedStateHandle. At
 * construction it resolves that target, derives a stream name and backdrop once into a read-only
 * StateFlow, and reads the optional history and resume-prompt flag. getQualityFlow hands off to
 * the target's quality action to get the list of qualities. onCleared removes the selection keys
 * from the handle, and getExternalPlayer forwards to the external player manager.
 */
package tv.solvinia.mol3.vod.ui.quality

import android.content.pm.ResolveInfo
import android.os.Parcelable

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import tv.solvinia.mol3.vod.externalplayer.ExternalPlayerManager
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.model.History
import tv.solvinia.stream.model.Image
import tv.solvinia.stream.model.Quality

class QualityViewModel(
    private val savedStateHandle: SavedStateHandle, private val em: ExternalPlayerManager
) : ViewModel() {
    /**
     * This state is built only once: the MutableStateFlow is never written again, so the title and
     * backdrop stay fixed for the ViewModel's life.
     */
    class UiState(val streamName: String, val backdrop: Image)

    /**
     * Declaration order matters, because uiState below reads target during initialization. If
     * neither selection key is present, getTarget throws and the ViewModel cannot be constructed.
     */
    private val target: Parcelable = getTarget(savedStateHandle)
    val history: History? = savedStateHandle.get<History>("tv.solvinia.intent.extra.EXTRA_HISTORY")
    /**
     * A missing flag counts as false, so no resume prompt is needed.
     */
    val needToAsk: Boolean =
        savedStateHandle.get<Boolean>("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK") ?: false

    val uiState: StateFlow<UiState> =
        MutableStateFlow(
            UiState(getStreamName(target), getBackdrop(target))
        ).asStateFlow()

    private fun getTarget(handle: SavedStateHandle): Parcelable {
        return when {
            // Detail is checked before Episode, so if the handle holds both keys the Detail wins.
            // The cast throws if the key is present but holds null.
            handle.contains("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL") ->
                savedStateHandle.get<Detail>("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL") as Detail

            handle.contains("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE") ->
                savedStateHandle.get<Episode>("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE") as Episode

            else -> throw IllegalArgumentException("this episode quality does not supported")
        }
    }

    private fun getStreamName(parcelable: Parcelable): String {
        return when (parcelable) {
            is Detail -> parcelable.streamName ?: ""
            is Episode -> parcelable.streamName ?: ""
            else -> throw IllegalArgumentException("this episode quality does not supported")
        }
    }

    private fun getBackdrop(parcelable: Parcelable): Image {
        return when (parcelable) {
            is Detail -> parcelable.backdrops?.let {
                // ifEmpty swaps an empty list for one placeholder image, so random() never throws
                // on an empty list. A null list also falls back to the placeholder, and each new
                // ViewModel may pick a different backdrop.
                it.ifEmpty { listOf(Image.EMPTY_IMAGE) }.random()
            } ?: Image.EMPTY_IMAGE

            is Episode -> Image(parcelable.episodePoster ?: "")
            else -> throw IllegalArgumentException("this episode quality does not supported")
        }
    }

    /**
     * For a Detail, the primary action is tried before the secondary one, and the first that leads
     * to quality selection supplies the flow. An Episode whose action is not a quality action
     * falls through to the final throw.
     */
    suspend fun getQualityFlow(): Flow<List<Quality>> {
        when (target) {
            is Detail -> {
                val primaryAction = target.primaryAction
                if (primaryAction is Detail.Action.ActionDetailToQuality) {
                    return primaryAction.work()
                }

                val secondaryAction = target.secondaryAction
                if (secondaryAction is Detail.Action.ActionDetailToQuality) {
                    return secondaryAction.work()
                }
                throw IllegalArgumentException("this detail quality does not supported")
            }
            is Episode -> {
                val action = target.action
                if (action is Episode.Action.ActionEpisodeToQuality) {
                    return action.work()
                }
            }
            else -> {}
        }
        throw IllegalArgumentException("this episode quality does not supported")
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing both keys keeps the handle from offering this selection to a later ViewModel
        // that reads the same handle.
        if (savedStateHandle.contains("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL")) {
            savedStateHandle.remove<Detail>("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL")
        }
        if (savedStateHandle.contains("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE")) {
            savedStateHandle.remove<Episode>("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE")
        }
    }

    fun getExternalPlayer(): ResolveInfo? {
        return em.getExternalPlayer()
    }
}
