/*
 * Produces XtcDetail values for one stream by registering a callback listener and then starting a
 * detail request on the stream's server. The listener forwards results into the channel or cancels
 * it on error, and awaitClose removes the listener when the channel closes.
 */
package tv.solvinia.stream.repository.delegate.xtream.streamsource

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import tv.solvinia.molprovider.module.model.vod.XtcDetail
import tv.solvinia.molprovider.module.server.XtcServer
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Stream

internal suspend fun ProducerScope<XtcDetail>.produceStreamDetail(
    stream: Stream,
    source: XtreamTvStreamSource,
) {
    val detailListener = XtreamStreamSource.DetailLoadCallback(
        stream.identifier,
        { detail: XtcDetail ->
            trySend(detail)
        },
        { exception: StreamException ->
            cancel(exception)
        },
    )
    // Registered before the request is issued, so it is already in place when the request's
    // callback fires.
    source.callback.registerListener(detailListener)

    var requestedJob: Job? = null
    val server = source.manager.getServer(stream.identifier.serverId)
    if (server != null) {
        if (server is XtcServer) {
            // 이전에 시작된 작업을 취소한다. (should be set to NULL in awaitClose()).
            source.detailJob?.cancel()
            source.detailJob = source.api.xtcVodDetail(
                server,
                stream.identifier.streamType.providerKey,
                stream.identifier.streamId,
            ).also { requestedJob = it }
        } else {
            // xtream 외 지원하지 않는 서버
            cancel(
                StreamException.UnexpectedArgumentException(
                    "this server does not supported: $server",
                ),
            )
        }
    } else {
        // 서버 없음 오류
        cancel(
            StreamException.UnexpectedArgumentException(
                "server must not be null",
            ),
        )
    }

    awaitClose {
        // Clears detailJob only if it is still this producer's job, leaving alone a newer request
        // started by another producer.
        if (source.detailJob === requestedJob) source.detailJob = null
        source.callback.unregisterListener(detailListener)
    }
}
