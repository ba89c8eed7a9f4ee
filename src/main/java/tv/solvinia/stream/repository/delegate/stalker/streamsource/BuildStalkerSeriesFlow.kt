/*
 * Turns a callback-driven series-season request into a channel producer. A listener built from the
 * detail's identifier pushes season lists into the channel, and its errors close the channel. The
 * request goes to the identifier's server. The listener stays registered until the producer
 * closes.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.repository.delegate.stalker.callback.StalkerTvCallback

internal suspend fun ProducerScope<List<VodContentEntity>>.buildStalkerSeriesFlow(
    detail: Detail,
    source: StalkerTvStreamSource,
) {
    val scope = this
    // Sends with non-suspending trySend because the lambda is a plain callback; the error path
    // closes the channel, which ends awaitClose below.
    val stalkerCallback = StalkerTvCallback(
        detail.identifier,
        { list -> scope.trySend(list) },
        { error -> scope.close(error) },
    )

    // Registered before the request is issued, so a reply that arrives immediately still reaches
    // this listener.
    source.callback.registerListener(stalkerCallback)

    // A missing server, or any server that is not an StkServer, cancels the producer with
    // UnexpectedArgumentException instead of issuing a request.
    source.manager.getServer(detail.identifier.serverId)?.let { server ->
        when (server) {
            is StkServer -> {
                source.api.stkSeriesSeason(
                    server,
                    detail.identifier.categoryId,
                    detail.identifier.streamId
                )
            }

            else -> {
                scope.cancel(
                    StreamException.UnexpectedArgumentException("this server does not supported: $server")
                )
            }
        }
    } ?: run {
        scope.cancel(
            StreamException.UnexpectedArgumentException("server must not be null")
        )
    }

    // Suspends until the channel is closed or cancelled, then unregisters the listener.
    scope.awaitClose {
        source.callback.unregisterListener(stalkerCallback)
    }
}
