/*
 * Loads one page of search results for a Stalker server by sending a search request and waiting
 * for the matching reply on a shared listener. onLoad wraps the exchange in a callback flow: it
 * registers the listener, resolves the server through the manager, starts the request with the
 * group id found by getAllCategoryId and keeps the flow open until a reply arrives or the flow is
 * closed. Replies for another server, stream type, page or query are ignored. A matching failure
 * closes the flow with a StreamException. When the flow closes, runningJob is cleared and the
 * listener is unregistered.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource.pagingsource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext
import timber.log.Timber
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsSearchListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq
import tv.solvinia.molprovider.module.db.vod.VodDatabase
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.core.createIoCallbackFlow
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.exception.toStreamException
import tv.solvinia.stream.model.StreamServer

class StalkerSearchPagingSource(private val query: String,
                                private val streamServer: StreamServer,
                                private val streamType: StreamType,
                                private val api: ServerProviderReq,
                                private val manager: ServerProviderMgr,
                                private val callback: ServerProviderListener,
                                private val vodDatabase: VodDatabase,
) : StalkerPagingSource<VodContentEntity>() {
    /**
     * Holds the job returned by stkVodContentsBySearch while the request is in flight; it is set
     * to null again in awaitClose.
     */
    override var runningJob: Job? = null

    override val direction: Direction = Direction.Forward

    /**
     * firstOrNull takes the first payload sent and then stops collecting, which runs the
     * awaitClose cleanup; if the flow closes without sending anything, the result is null.
     */
    override suspend fun onLoad(requestedPage: Int): DataPayload<VodContentEntity>? {
        return createIoCallbackFlow<DataPayload<VodContentEntity>> {
            val listener = object : StkVodContentsSearchListener {
                override fun onFail(server: StkServer,
                                    isTv: Boolean,
                                    groupId: String?,
                                    page: Int,
                                    searchText: String?,
                                    error: ApiErr) {
                    // Once this source is canceled, any reply closes the flow without a result,
                    // even one meant for another request.
                    if (isCanceled) {
                        Timber.d("onFail but this pagingSource already canceled")
                        cancel()
                        return
                    }

                    // The listener receives replies for every request, so only replies for this
                    // source's server, stream type, page and query are handled. Other replies are
                    // ignored and the flow keeps waiting.
                    if (streamServer.identifier.serverId != server.serverId) {
                        Timber.d("serverId does not matched")
                        return
                    }

                    // Both sides are reduced to a TV flag, so a Tv source only accepts replies
                    // with isTv true, and any other stream type only accepts replies with isTv
                    // false.
                    if ((streamType is StreamType.Tv) != isTv) {
                        Timber.d("streamType does not matched")
                        return
                    }

                    if (requestedPage != page) {
                        Timber.d("requestedPage does not matched")
                        return
                    }

                    if (query != searchText) {
                        Timber.d("searchText does not matched")
                        return
                    }

                    // Only a failure that matches all four checks ends this load, closing the flow
                    // with the converted error.
                    cancel(error.toStreamException())
                }

                override fun onSuccess(server: StkServer,
                                       isTv: Boolean,
                                       groupId: String,
                                       page: Int,
                                       searchText: String,
                                       totalCount: Int,
                                       limit: Int,
                                       vodList: List<VodContentEntity>) {
                    // Same checks as onFail, so the two callbacks accept exactly the same replies.
                    if (isCanceled) {
                        Timber.d("onSuccess but this pagingSource already canceled")
                        cancel()
                        return
                    }

                    if (streamServer.identifier.serverId != server.serverId) {
                        Timber.d("serverId does not matched")
                        return
                    }

                    if ((streamType is StreamType.Tv) != isTv) {
                        Timber.d("streamType does not matched")
                        return
                    }

                    if (requestedPage != page) {
                        Timber.d("requestedPage does not matched")
                        return
                    }

                    if (query != searchText) {
                        Timber.d("searchText does not matched")
                        return
                    }

                    // For example, a reply for page 2 of this query becomes a payload built from
                    // that page, the total count and the limit, and it is the single value
                    // firstOrNull takes.
                    trySend(createPayload(page, totalCount, limit, vodList))
                }
            }
            // The listener is registered before the request is sent, so a reply that comes back
            // quickly is not missed.
            callback.registerListener(listener)

            val server = manager.getServer(streamServer.identifier.serverId)
            // Without a known server no request is sent; the flow is closed at once with an
            // argument error.
            if (server == null) {
                cancel(StreamException.UnexpectedArgumentException("server must not be null"))
            } else {
                if (server !is StkServer) {
                    cancel(StreamException.UnexpectedArgumentException("this server does not supported: $server"))
                } else {
                    // The TV flag and the page sent here are the same values the callbacks check
                    // replies against.
                    runningJob = api.stkVodContentsBySearch(
                        server,
                        streamType is StreamType.Tv,
                        getAllCategoryId(streamServer),
                        requestedPage,
                        query
                    )
                }
            }

            // Suspends until a payload is taken or the flow is canceled; unregistering here stops
            // the listener from getting replies for later requests.
            awaitClose {
                runningJob = null
                callback.unregisterListener(listener)
            }
        }.firstOrNull()
    }

    // Looks up the "all" group of this server; falls back to "0" when it is missing.
    private suspend fun getAllCategoryId(server: StreamServer): String {
        // The "*" group's id is used only when its name is "all" in any letter case, such as
        // "ALL"; a group with another name also falls back to "0".
        return withContext(Dispatchers.IO) {
            vodDatabase.groupDao.getGroup(
                server.identifier.serverId,
                streamType.providerKey,
                "*"
            )
                ?.takeIf {
                    "all".equals(it.groupName, ignoreCase = true)
                }
                ?.groupId
                ?: "0"
        }
    }

    companion object {
        private const val DEBUG = false
    }
}
