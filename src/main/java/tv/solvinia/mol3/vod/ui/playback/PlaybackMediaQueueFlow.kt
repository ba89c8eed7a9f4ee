/*
 * Maps each playback wrapper to its media queue's paging stream.
 */
package tv.solvinia.mol3.vod.ui.playback

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import tv.solvinia.mol3.vod.ui.playback.PlaybackViewModel.PlaybackWrapper
import tv.solvinia.stream.model.Playback

internal fun Flow<PlaybackWrapper>.mediaQueueFlatMap(): Flow<PagingData<Playback>> {
    // A new wrapper cancels collection of the previous queue; a null queue yields an empty flow,
    // so no pages appear until a later wrapper has one.
    return flatMapLatest {
        it.playback.mediaQueueFlow ?: flowOf()
    }
}
