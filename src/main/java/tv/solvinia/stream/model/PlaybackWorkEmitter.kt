/*
 * Re-emits all values from the work flow of a playback whose action is ActionPlaybackToUri into
 * the collector; other actions emit nothing.
 */
package tv.solvinia.stream.model

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun <T> FlowCollector<T>.emitPlaybackWork(playback: Playback) {
    when (val action = playback.action) {
        is Playback.Action.ActionPlaybackToUri -> {
            @Suppress("UNCHECKED_CAST")
            emitAll(action.work() as Flow<T>)
        }
    }
}
