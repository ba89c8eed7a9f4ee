/*
 * Turns a callback-based play-URL request into a channel of URI strings. Each producer registers a
 * TvUriCallback whose success path sends the URI with trySend and whose error path cancels the
 * scope. It then looks up the server and, for a StkServer, cancels any earlier request held in the
 * source's shared playbackActionJob slot and starts a new one. A missing server or any other
 * server type cancels the scope instead. Both variants then suspend in awaitClose, which
 * unregisters the listener once the channel closes, including after those cancellations.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Playback
import tv.solvinia.stream.repository.delegate.callback.TvUriCallback

internal class PlaybackToUriProducer(
    private val playback: Playback,
    private val source: StalkerMultiSeriesStreamSource,
    private val command: String
) {
    suspend fun produce(scope: ProducerScope<String>) {
        val callback = TvUriCallback(
            playback.identifier,
            PlaybackUriSender(scope),
            PlaybackErrorCanceller(scope)
        )
        // Registered before the request starts so a response that arrives at once already has a
        // listener.
        source.callback.registerListener(callback)
        // Stays null unless a request starts; the unregister step compares the shared slot against
        // it by identity, so a different job stored later by another flow does not match and is
        // left in place.
        var requestJob: Job? = null
        source.manager.getServer(playback.identifier.serverId)?.let {
            when (it) {
                is StkServer -> {
                    // Only one play-url request may run at a time
                    source.playbackActionJob?.cancel()
                    source.playbackActionJob = source.api.stkVodEpisodeQualityPlayUrl(
                        it,
                        playback.identifier.streamType is StreamType.Tv,
                        playback.identifier.streamId,
                        playback.identifier.qualityId,
                        playback.episodeNum,
                        command
                    ).also { requestJob = it }
                }

                else -> scope.cancel(
                    StreamException.UnexpectedArgumentException(
                        "this server does not supported: $it"
                    )
                )
            }
        } ?: scope.cancel(
            StreamException.UnexpectedArgumentException(
                "server must not be null"
            )
        )
        // Suspends until the channel closes, then releases the listener
        scope.awaitClose(
            PlaybackCallbackUnregister(source, callback, requestJob)
        )
    }
}

/**
 * Variant for StalkerTvStreamSource: it requests with quality "-1", keeps no local reference to
 * the started job, and its close handler only unregisters the listener.
 */
internal suspend fun ProducerScope<String>.playbackToUri(
    playback: Playback,
    source: StalkerTvStreamSource,
    command: String
) {

    val listener = TvUriCallback(
        playback.identifier,
        { uri -> trySend(uri) },
        { error -> cancel(error) }
    )

    source.callback.registerListener(listener)

    when (val server = source.manager.getServer(playback.identifier.serverId)) {
        null -> cancel(
            cause = StreamException.UnexpectedArgumentException(
                "server must not be null"
            )
        )

        is StkServer -> {
            source.playbackActionJob?.cancel()

            source.playbackActionJob = source.api.stkVodEpisodePlayUrl(
                server,
                playback.identifier.streamType is StreamType.Tv,
                playback.identifier.streamId,
                "-1",
                playback.episodeNum,
                command
            )
        }

        else -> cancel(
            cause = StreamException.UnexpectedArgumentException(
                "this server does not supported: $server"
            )
        )
    }

    awaitClose {
        source.callback.unregisterListener(listener)
    }
}
