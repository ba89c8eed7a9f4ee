/*
 * Loads every season of one series from a Stalker server as a single page, turning a
 * listener-based server request into one suspend call. onLoad registers a callback, looks up the
 * server and starts the season request, then waits in a callback flow until the callback sends a
 * payload or closes the flow. direction compares season numbers in the boundary page payloads.
 * runningJob holds the request's job from its start until the flow closes.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource.pagingsource

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.firstOrNull
import timber.log.Timber
import tv.solvinia.molprovider.module.model.vod.StkVodSeason
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq
import tv.solvinia.stream.core.createIoCallbackFlow
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Identifier
import tv.solvinia.stream.repository.delegate.stalker.callback.StalkerMultiSeasonCallback

class StalkerMultiSeasonPagingSource(

    private val identifier: Identifier,
    private val api: ServerProviderReq,
    private val manager: ServerProviderMgr,
    private val callback: ServerProviderListener,
    private val startPagePayload: StalkerPagingSource.ConfigPayload<StkVodSeason>,
    private val endPagePayload: StalkerPagingSource.ConfigPayload<StkVodSeason>

) : StalkerPagingSource<StkVodSeason>(
    startPagePayload, endPagePayload
) {
    //region factory
    constructor(
        detail: Detail,
        api: ServerProviderReq,
        manager: ServerProviderMgr,
        callback: ServerProviderListener,
        startPagePayload: ConfigPayload<StkVodSeason>,
        endPagePayload: ConfigPayload<StkVodSeason>
    ) : this(
        detail.identifier,
        api,
        manager,
        callback,
        startPagePayload,
        endPagePayload
    )
    //endregion factory

    //region field
    override var runningJob: Job? = null
    //endregion field

    //region override
    override val direction: Direction get() {
        // If both boundary payloads have items, compare the first season of each; if only one
        // does, compare its first and last. Example: start [1, 2] and end [5] gives 1 <= 5, so
        // Forward.
        var first: StkVodSeason
        var last: StkVodSeason

        val startExist = startPagePayload.items.isNotEmpty()
        val endExist = endPagePayload.items.isNotEmpty()

        if (startExist && endExist) {
            first = startPagePayload.items.first()
            last = endPagePayload.items.first()
        } else if (startExist) {
            first = startPagePayload.items.first()
            last = startPagePayload.items.last()
        } else if (endExist) {
            first = endPagePayload.items.first()
            last = endPagePayload.items.last()
        } else {
            // With no seasons on either side there is nothing to compare, so no direction can be
            // derived.
            throw StreamException.UnexpectedResponseException.EmptyException()
        }

        // Equal numbers, such as a single season, count as Forward.
        return if (first.number <= last.number) {
            Direction.Forward
        } else {
            Direction.Backward
        }
    }

    override val jumpingSupported: Boolean
        get() = true

    override suspend fun onLoad(requestedPage: Int): DataPayload<StkVodSeason>? {
        return createIoCallbackFlow<DataPayload<StkVodSeason>> {
            val serverCallback = StalkerMultiSeasonCallback(
                identifier = identifier,
                onCompletion = {
                    if (isCanceled) {
                        Timber.d("onSuccess but this pagingSource already canceled")
                        // Closing without sending leaves the flow empty, so firstOrNull makes
                        // onLoad return null for a canceled source.
                        cancel()
                    } else {
                        // The whole season list becomes one page: the two size arguments both
                        // equal the list length, and seasons are ordered by ascending number.
                        val payload = createPayload(
                            requestedPage,
                            it.size,
                            it.size,
                            it.sortedBy { season -> season.number }
                        )

                        trySend(payload)
                    }
                },
                onFailure = {
                    cancel(
                        cause = when {
                            // A failure after cancellation closes the flow without a cause, so the
                            // error is not passed on.
                            isCanceled -> null
                            else -> it
                        }
                    )
                })

            // The listener is registered before the request starts, so an early reply still
            // reaches serverCallback.
            callback.registerListener(serverCallback)

            // An unknown server id or a server that is not a StkServer closes the flow with an
            // error, and no request is made.
            manager.getServer(identifier.serverId)?.let {
                if (it is StkServer) {
                    runningJob = api.stkVodSeason(it, identifier.categoryId, identifier.streamId)
                } else {
                    cancel(StreamException.UnexpectedArgumentException("this server does not supported: $it"))
                }
            } ?: kotlin.run {
                cancel(StreamException.UnexpectedArgumentException("server must not be null"))
            }

            // This runs once the flow ends, including when firstOrNull stops collecting after the
            // first payload, so the listener never outlives the load.
            awaitClose {
                runningJob = null
                callback.unregisterListener(serverCallback)
            }
        }.firstOrNull()
    }
    //endregion override
}
