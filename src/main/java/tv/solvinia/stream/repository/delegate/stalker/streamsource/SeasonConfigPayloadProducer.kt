package tv.solvinia.stream.repository.delegate.stalker.streamsource

import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import tv.solvinia.molprovider.module.model.vod.StkVodSeason
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Identifier
import tv.solvinia.stream.repository.delegate.stalker.callback.StalkerMultiSeasonCallback
import tv.solvinia.stream.repository.delegate.stalker.streamsource.pagingsource.StalkerPagingSource

/**
 * Sends one ConfigPayload for each season list the callback reports for this identifier.
 */
context(channel: ProducerScope<StalkerPagingSource.ConfigPayload<StkVodSeason>>, source: StalkerMultiSeriesStreamSource)
private suspend fun seasonConfigPayloadProducer(identifier: Identifier, requestedPage: Int) {
    // Both page keys are set to the list size, and seasons are sorted by number before sending; an
    // error from the callback cancels the channel with that exception.
    val callback = StalkerMultiSeasonCallback(
        identifier = identifier,
        seasonListListener = { seasonList ->
            channel.trySend(
                StalkerPagingSource.ConfigPayload(
                    page = requestedPage,
                    nextPageKey = seasonList.size,
                    prevPageKey = seasonList.size,
                    data = seasonList.sortedBy(StkVodSeason::number)
                )
            )
        },
        errorListener = {
            channel.cancel(it)
        }
    )

    // Registered before the request, so an early reply is not lost.
    source.callback.registerListener(callback)

    source.manager.getServer(identifier.serverId)?.let { server ->
        when (server) {
            is StkServer -> {
                source.api.stkVodSeason(
                    server = server,
                    categoryId = identifier.categoryId,
                    streamId = identifier.streamId
                )
            }

            else -> {
                channel.cancel(
                    StreamException.UnexpectedArgumentException(
                        "this server does not supported: $server"
                    )
                )
            }
        }
    } ?: run {
        // A missing server and a non-StkServer both end the channel with
        // UnexpectedArgumentException rather than sending anything.
        channel.cancel(StreamException.UnexpectedArgumentException("server must not be null"))
    }

    // Keeps the listener in place until the channel closes.
    channel.awaitClose { source.callback.unregisterListener(callback) }
}
