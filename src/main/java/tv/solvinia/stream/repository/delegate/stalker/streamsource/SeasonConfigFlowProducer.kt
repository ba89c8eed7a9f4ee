/*
 * Feeds season data for one series into a producer channel. A StalkerMultiSeasonCallback built
 * around the channel is registered on the source's shared callback, and then the season request is
 * sent through the API. Results come back through that callback, not as a return value. If the
 * server is missing or is not an StkServer, the channel is cancelled with
 * UnexpectedArgumentException.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.repository.delegate.stalker.callback.StalkerMultiSeasonCallback

internal suspend fun ProducerScope<Int>.seasonConfigFlowProducer(source: StalkerMultiSeriesStreamSource, detail: Detail) {
    val channel = this
    val callback = StalkerMultiSeasonCallback(
        detail.identifier,
        SeasonCountSender(channel),
        SeasonErrorCanceller(channel)
    )

    // The listener is registered before the request so that a reply delivered during the call is
    // not missed.
    source.callback.registerListener(callback)

    source.manager.getServer(detail.identifier.serverId)?.let { server ->
        when (server) {
            is StkServer -> {
                source.api.stkVodSeason(
                    server,
                    detail.identifier.categoryId,
                    detail.identifier.streamId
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

    // This keeps the producer alive until the channel closes or is cancelled, then removes the
    // listener.
    channel.awaitClose { source.callback.unregisterListener(callback) }
}
