/*
 * Fetches one page of a season's episodes and sends it, with the total episode count and page
 * size, as a ConfigPayload on the producer channel. A listener is registered on the source's
 * shared callback before the page request is made, so the reply to that request can reach it. A
 * missing server or one that is not an StkServer cancels the producer instead of making a request.
 * awaitClose keeps the producer alive until the consumer or an error cancels it, and then removes
 * the listener.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import timber.log.Timber
import tv.solvinia.molprovider.module.model.vod.StkVodEpisode
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Identifier
import tv.solvinia.stream.repository.delegate.stalker.callback.StalkerMultiEpisodeCallback
import tv.solvinia.stream.repository.delegate.stalker.streamsource.pagingsource.StalkerPagingSource.ConfigPayload

internal suspend fun ProducerScope<ConfigPayload<StkVodEpisode>>.collectEpisodeConfigPayload(
    identifier: Identifier,
    source: StalkerMultiSeriesStreamSource,
    requestedPage: Int,
) {
    val callback: StalkerMultiEpisodeCallback = StalkerMultiEpisodeCallback(
        identifier = identifier,
        onCompletion = fun(page: Int, totalCount: Int, pageSize: Int, vodEpisodeList: List<StkVodEpisode>) {
            // Answers for other pages of the same identifier arrive through the same callback and
            // are dropped, so this producer only ever sends its own page.
            if (requestedPage != page) {
                Timber.d("requestedPage does not matched")
                return
            }

            // trySend does not suspend, so it can be called from a plain callback; items are
            // sorted by episode number before they are sent.
            trySend(
                ConfigPayload(
                    requestedPage = page,
                    itemCount = totalCount,
                    itemPerPage = pageSize,
                    items = vodEpisodeList.sortedBy { it.number },
                )
            )
        },
        onFailure = fun(page: Int, e: StreamException) {
            if (requestedPage != page) {
                Timber.d("requestedPage does not matched")
                return
            }

            // Only a failure for the requested page ends this producer, with that exception.
            cancel(e)
        },
    )

    source.callback.registerListener(callback)

    source.manager.getServer(identifier.serverId)?.let { server ->
        if (server is StkServer) {
            source.api.stkVodEpisode(
                server,
                identifier.categoryId,
                identifier.streamId,
                identifier.seasonId,
                requestedPage,
            )
        } else {
            cancel(StreamException.UnexpectedArgumentException("this server does not supported: $server"))
        }
    } ?: cancel(StreamException.UnexpectedArgumentException("server must not be null"))

    // Without this unregister, the listener would stay on the shared callback after the producer
    // closes.
    awaitClose { source.callback.unregisterListener(callback) }
}
