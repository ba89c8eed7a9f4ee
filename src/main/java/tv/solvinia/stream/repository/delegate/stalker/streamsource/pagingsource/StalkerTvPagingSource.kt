/*
 * Loads the season list of a series for a Detail from an StkServer as a single page. onLoad
 * registers a StalkerTvCallback, requests the seasons, and waits in a callback flow for
 * onCompletion or onFailure; the first payload ends the flow and awaitClose unregisters the
 * callback. Seasons are sorted by a key chosen per item through evaluate.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource.pagingsource

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.firstOrNull
import timber.log.Timber
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq
import tv.solvinia.stream.core.createIoCallbackFlow
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.repository.delegate.stalker.callback.StalkerTvCallback

internal class StalkerTvPagingSource(
    private val detail: Detail,
    private val api: ServerProviderReq,
    private val manager: ServerProviderMgr,
    private val callback: ServerProviderListener
) : StalkerPagingSource<VodContentEntity>() {

    /**
     * Set while the season request runs and cleared in awaitClose.
     */
    override var runningJob: Job? = null
    override val direction: Direction = Direction.Forward

    override suspend fun onLoad(requestedPage: Int): DataPayload<VodContentEntity>? {
        return createIoCallbackFlow {
            val tvCallback = StalkerTvCallback(
                identifier = detail.identifier,
                onCompletion = { series ->
                    if (isCanceled) {
                        // A result arriving after cancellation closes the flow quietly instead of
                        // emitting it.
                        Timber.d("onSuccess but this pagingSource already canceled")
                        cancel()
                        return@StalkerTvCallback
                    }
                    val sortedSeries = series.sortedBy {
                        // Each item picks its own SeasonIdGenerator through evaluate, whose
                        // numberGenerator gives the sort key; the whole list is then sent as one
                        // page, its size used as both total count and limit, so 4 seasons give
                        // total 4 and limit 4.
                        it.evaluate().numberGenerator(it)
                    }
                    trySend(
                        createPayload(requestedPage, sortedSeries.size, sortedSeries.size, sortedSeries)
                    )
                },
                onFailure = {
                    cancel(cause =  if (isCanceled) null else it)
                }
            )
            // Registered before the request so an early response is not lost; onFailure closes the
            // flow with the error, or with no cause if already canceled.
            callback.registerListener(tvCallback)

            val server = manager.getServer(detail.identifier.serverId)
            if (server != null) {
                if (server is StkServer) {
                    // Requests seasons by the detail's category and stream ids; the returned job
                    // is kept until close.
                    runningJob = api.stkSeriesSeason(
                        server,
                        detail.identifier.categoryId,
                        detail.identifier.streamId
                    )
                } else {
                    cancel(cause = StreamException.UnexpectedArgumentException(
                        message = "this server does not supported: $server"
                    ))
                }
            } else {
                cancel(cause = StreamException.UnexpectedArgumentException(
                    message = "server must not be null"
                ))
            }
            awaitClose {
                runningJob = null
                callback.unregisterListener(tvCallback)
            }
        }.firstOrNull()
    }
}

// Picks the season id scheme from the shape of the VOD id ("a:b") or a "season" marker in the name.
internal fun VodContentEntity.evaluate(): SeasonIdGenerator {
    // True only when the id contains exactly one colon: "12:3" splits into 2 parts, while "1:2:3"
    // gives 3 parts.
    val split = vodId.split(":").size == 2
    val strange = vodName.contains("season", ignoreCase = true)
    // The id shape is checked first, so an id like "5:7" with a name containing "Season 1" still
    // gets Split.
    return when {
        split -> SeasonIdGenerator.Split
        strange -> SeasonIdGenerator.Strange
        else -> SeasonIdGenerator.Unknown
    }
}
