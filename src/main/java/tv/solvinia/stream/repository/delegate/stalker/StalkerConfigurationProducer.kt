/*
 * Feeds category configurations from a Stalker server into a producer channel. It registers a
 * callback that either sends configurations into the scope or cancels it, looks up the server, and
 * starts the remote VOD-content request, storing the job on the delegate. The coroutine then stays
 * in awaitClose until the channel closes, and then unregisters the callback and clears the job.
 */
package tv.solvinia.stream.repository.delegate.stalker

import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Category
import tv.solvinia.stream.repository.delegate.PolicyDelegate
import tv.solvinia.stream.repository.delegate.stalker.callback.StalkerCategoryConfigCallback

internal class StalkerConfigurationProducer(
    private val category: Category,
    private val delegate: StalkerPolicyDelegate,
) {
    suspend operator fun invoke(scope: ProducerScope<PolicyDelegate.Configuration>) {
        val serverId = category.identifier.serverId
        val streamType = category.identifier.streamType
        val categoryId = category.identifier.categoryId

        val listener = StalkerCategoryConfigCallback(
            category.identifier,
            StalkerConfigurationSender(scope),
            StalkerConfigurationCanceller(scope)
        )
        // The listener is registered before the server lookup, so cleanup in awaitClose must
        // remove it on every path, including both cancel branches below.
        delegate.callback.registerListener(listener)

        val server = delegate.manager.getServer(serverId)

        if (server == null) {
            scope.cancel(StreamException.UnexpectedArgumentException("server must not be null"))
        } else {
            when (server) {
                is StkServer -> {
                    // Only a StkServer starts a request; a missing server or any other server type
                    // cancels the scope instead.
                    delegate.runningJob = delegate.api.stkVodContents(
                        server,
                        streamType is StreamType.Tv,
                        categoryId,
                        1
                    )
                }
                else -> {
                    scope.cancel(
                        StreamException.UnexpectedArgumentException("this server does not supported: $server")
                    )
                }
            }
        }

        scope.awaitClose(StalkerConfigurationUnregister(delegate, listener))
    }

}
