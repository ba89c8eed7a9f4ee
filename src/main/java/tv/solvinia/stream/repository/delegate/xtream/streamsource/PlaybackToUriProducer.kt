/*
 * Produces an episode's play URI into a channel. A TvUriCallback built with the playback
 * identifier either sends results into the channel or cancels it with an error. Meanwhile, a
 * season play-URL request is started on the playback's Xtream server. The source tracks one such
 * request job, and starting a new one cancels the previous one.
 */
package tv.solvinia.stream.repository.delegate.xtream.streamsource

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

import tv.solvinia.molprovider.module.server.XtcServer
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Playback
import tv.solvinia.stream.repository.delegate.callback.TvUriCallback

internal class PlaybackToUriProducer(
    private val source: XtreamTvStreamSource,
    private val playback: Playback,
    private val containerExtension: String,
) {
    suspend operator fun ProducerScope<String>.invoke() {
        // The listener is registered before the request starts, so a result reported as soon as
        // the request begins still reaches this channel.
        val callback = TvUriCallback(playback.identifier, { trySend(it) }, { cancel(it) })
        source.callback.registerListener(callback)
        var requestJob: Job? = null
        // If the server is missing or is not an XtcServer, the channel is cancelled with an
        // UnexpectedArgumentException. No request is made in that case, and requestJob stays null.
        source.manager.getServer(playback.identifier.serverId)?.let { server ->
            if (server is XtcServer) {
                source.playbackActionJob?.cancel()
                source.playbackActionJob = source.api.xtcVodSeasonPlayUrl(
                    server,
                    playback.identifier.streamId,
                    playback.identifier.episodeId,
                    containerExtension
                ).also { requestJob = it }
            } else cancel(
                StreamException.UnexpectedArgumentException("this server does not supported: $server")
            )
        } ?: run {
            cancel(StreamException.UnexpectedArgumentException("server must not be null"))
        }
        awaitClose {
            // The identity check stops an older, superseded channel from clearing a newer
            // producer's job when it closes.
            if (source.playbackActionJob === requestJob) source.playbackActionJob = null
            source.callback.unregisterListener(callback)
        }
    }
}
