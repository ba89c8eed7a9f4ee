/*
 * Runs a one-page VOD search on a Stalker server and feeds the results into a coroutine channel.
 * invoke registers a StalkerSearchCallback with the delegate's listener, then starts the request
 * through the delegate's api. Results arrive later through the callback, which sends each list to
 * the channel or cancels the scope on failure. The listener is registered before the request so
 * that an early reply is not missed, and it stays registered until the channel closes.
 */
package tv.solvinia.stream.repository.delegate.stalker

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.repository.delegate.stalker.callback.StalkerSearchCallback

@OptIn(ExperimentalCoroutinesApi::class)
internal class StalkerPolicySearchProducer(
    private val stream: Stream,
    private val delegate: StalkerPolicyDelegate
) {
    suspend operator fun invoke(scope: ProducerScope<List<VodContentEntity>>) {
        // Only page 1 is asked for, here and in the request below. trySend does not suspend, so
        // the callback can run on any thread.
        val searchCallback = StalkerSearchCallback(
            stream.identifier,
            1,
            onCompletion = { scope.trySend(it) },
            onFailure = { scope.cancel(it) }
        )
        delegate.callback.registerListener(searchCallback)

        // If no server has this id, the scope is cancelled, and awaitClose below still removes the
        // listener.
        delegate.manager.getServer(stream.identifier.serverId)?.let { server ->
            val isTv = stream.identifier.streamType is StreamType.Tv
            val categoryId = stream.identifier.categoryId
            // A null stream name becomes an empty search string.
            val streamName = stream.streamName.orEmpty()

            // Only StkServer instances can be searched, and any other server type cancels the
            // scope.
            if (server is StkServer) {
                delegate.api.stkVodContentsBySearch(
                    server,
                    isTv,
                    categoryId,
                    1,
                    streamName
                )
            } else {
                scope.cancel(
                    StreamException.UnexpectedArgumentException(
                        "this server does not supported: $server"
                    )
                )
            }
        } ?: scope.cancel(StreamException.UnexpectedArgumentException("server must not be null"))

        // Drop the listener once the channel is closed.
        scope.awaitClose { delegate.callback.unregisterListener(searchCallback) }
    }
}
