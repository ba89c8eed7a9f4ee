/*
 * Delivers a series' seasons as one paging config payload. It uses the same register-then-request
 * pattern as seasonConfigFlowProducer. The callback either sends the payload or cancels the
 * channel, and the listener is removed once the channel closes. A missing or unsupported server
 * cancels the channel.
 */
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

internal suspend fun ProducerScope<StalkerPagingSource.ConfigPayload<StkVodSeason>>.seasonConfigPayloadProducer(
    source: StalkerMultiSeriesStreamSource,
    identifier: Identifier,
    requestedPage: Int
) {
    val channel = this
    // All seasons form a single page. With 5 seasons, itemCount and itemPerPage are both 5 and the
    // items are sorted by season number; an empty list gives 0 and 0. trySend does not suspend, so
    // it can be called from inside the callback.
    val callback = StalkerMultiSeasonCallback(
        identifier = identifier,
        onCompletion = { seasonList ->
            channel.trySend(
                StalkerPagingSource.ConfigPayload(
                    requestedPage = requestedPage,
                    itemCount = seasonList.size,
                    itemPerPage = seasonList.size,
                    items = seasonList.sortedBy(StkVodSeason::number)
                )
            )
        },
        onFailure = {
            channel.cancel(it)
        }
    )

    source.callback.registerListener(callback)

    source.manager.getServer(identifier.serverId)?.let { server ->
        when (server) {
            is StkServer -> {
                source.api.stkVodSeason(
                    server,
                    identifier.categoryId,
                    identifier.streamId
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
        channel.cancel(StreamException.UnexpectedArgumentException("server must not be null"))
    }

    channel.awaitClose { source.callback.unregisterListener(callback) }
}
