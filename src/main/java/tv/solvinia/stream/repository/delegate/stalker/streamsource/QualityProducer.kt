/*
 * Turns a one-shot quality request into a flow of StkVodQuality lists. It registers a
 * StalkerMultiSeriesQualityCallback that sends lists through QualityListSender and cancels through
 * QualityErrorCanceller. It then fires stkVodEpisodeQuality for a StkServer, or cancels the scope
 * when the server is missing or of another type. awaitClose keeps the flow open until it closes
 * and then unregisters the callback through QualityCallbackUnregister.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.cancel

import tv.solvinia.molprovider.module.model.vod.StkVodQuality
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Identifier
import tv.solvinia.stream.repository.delegate.stalker.callback.StalkerMultiSeriesQualityCallback

internal class QualityProducer(
    private val identifier: Identifier,
    private val source: StalkerMultiSeriesStreamSource
) {
    suspend fun produce(scope: ProducerScope<List<StkVodQuality>>) {
        val callback = StalkerMultiSeriesQualityCallback(
            identifier,
            QualityListSender(scope),
            QualityErrorCanceller(scope)
        )
        // Registered first so the listener exists before the request can respond.
        source.callback.registerListener(callback)
        // Whatever the request returns is discarded, and nothing here cancels it when the flow
        // closes.
        source.manager.getServer(identifier.serverId)?.let {
            when (it) {
                is StkServer -> source.api.stkVodEpisodeQuality(
                    it,
                    identifier.streamType is StreamType.Tv,
                    identifier.categoryId,
                    identifier.streamId,
                    identifier.seasonId,
                    identifier.episodeId,
                    1
                )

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
            QualityCallbackUnregister(source, callback)
        )
    }
}
