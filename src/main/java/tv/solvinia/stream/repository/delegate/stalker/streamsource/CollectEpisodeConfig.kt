package tv.solvinia.stream.repository.delegate.stalker.streamsource

import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Season
import tv.solvinia.stream.repository.delegate.stalker.callback.StalkerMultiEpisodeCallback

/**
 * Asks for page 1 of the season only to learn its episode count; the producer stays open until the
 * consumer cancels or an error cancels it.
 */
internal suspend fun ProducerScope<Int>.collectEpisodeConfig(
    season: Season,
    source: StalkerMultiSeriesStreamSource,
) {
    // Emits the episode count reported with the first page of the season
    val callback = StalkerMultiEpisodeCallback(
        identifier = season.identifier,
        onCompletion = { _, totalCount, _, _ -> trySend(totalCount) },
        onFailure = { _, e -> cancel(e) },
    ).also {
        // Registered before the request is sent, so a response that arrives quickly is not missed.
        source.callback.registerListener(it)
    }

    source.manager.getServer(season.identifier.serverId)?.let { server ->
        if (server is StkServer) {
            source.api.stkVodEpisode(
                server,
                season.identifier.categoryId,
                season.identifier.streamId,
                season.identifier.seasonId,
                1,
            )
        } else {
            cancel(StreamException.UnexpectedArgumentException("this server does not supported: $server"))
        }
    } ?: cancel(StreamException.UnexpectedArgumentException("server must not be null"))

    // Unregisters on close, so the shared callback holder does not keep this listener.
    awaitClose { source.callback.unregisterListener(callback) }
}
