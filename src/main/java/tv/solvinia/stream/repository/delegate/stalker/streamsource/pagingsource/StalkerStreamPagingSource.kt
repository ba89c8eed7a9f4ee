/*
 * Loads one page of VOD or TV contents for a category from an StkServer, turning the
 * callback-style request into a suspending call. onLoad registers a listener on the shared
 * ServerProviderListener, starts the filtered contents request, and waits in a callback flow until
 * a matching result arrives. The listener can receive filter responses meant for other requests,
 * so each callback first checks server, stream type, category and page against this request.
 * firstOrNull takes the first payload, which ends the flow and runs awaitClose to drop the job and
 * unregister the listener.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource.pagingsource

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.firstOrNull
import timber.log.Timber
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsFilterListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.core.createIoCallbackFlow
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.exception.toStreamException
import tv.solvinia.stream.model.Category
import tv.solvinia.stream.model.source.OptionSource

internal class StalkerStreamPagingSource(
    private val category: Category,
    private val api: ServerProviderReq,
    private val manager: ServerProviderMgr,
    private val callback: ServerProviderListener,
    private val optionSource: OptionSource
) : StalkerPagingSource<VodContentEntity>() {

    /**
     * Holds the request job only while a load is in flight; awaitClose resets it to null.
     */
    override var runningJob: Job? = null
    override val direction: Direction = Direction.Forward

    override suspend fun onLoad(requestedPage: Int): DataPayload<VodContentEntity>? {
        return createIoCallbackFlow {
            // One listener per onLoad call; it lives from registration until awaitClose
            // unregisters it.
            val listener = object : StkVodContentsFilterListener {
                override fun onFail(
                    server: StkServer,
                    isTv: Boolean,
                    categoryId: String?,
                    page: Int,
                    sort: String?,
                    genre: String?,
                    abc: String?,
                    year: String?,
                    error: ApiErr
                ) {
                    // A result arriving after the paging source was flagged canceled closes the
                    // flow without a cause, so no error reaches the caller.
                    if (isCanceled) {
                        Timber.d("onFail but this pagingSource already canceled")
                        cancel()
                        return
                    }
                    val identifier = category.identifier

                    // Responses for other requests are ignored rather than treated as errors, so
                    // the flow keeps waiting for its own answer.
                    if (identifier.serverId != server.serverId) {
                        Timber.d("serverId does not matched")
                        return
                    }
                    // The stream type is reduced to a Tv-or-not flag because the callback reports
                    // only that boolean.
                    if (identifier.streamType is StreamType.Tv != isTv) {
                        Timber.d("streamType does not matched")
                        return
                    }
                    if (identifier.categoryId != categoryId) {
                        Timber.d("groupId does not matched")
                        return
                    }
                    // Example: while page 3 is loading, a failure for page 2 of the same category
                    // is skipped here.
                    if (requestedPage != page) {
                        Timber.d("requestedPage does not matched")
                        return
                    }
                    // Only a failure that matches every field ends the flow, with the error
                    // converted by toStreamException.
                    cancel(error.toStreamException())
                }

                override fun onSuccess(
                    server: StkServer,
                    isTv: Boolean,
                    groupId: String,
                    page: Int,
                    sort: String?,
                    genre: String?,
                    abc: String?,
                    year: String?,
                    totalCount: Int,
                    limit: Int,
                    vodList: MutableList<VodContentEntity>
                ) {
                    if (isCanceled) {
                        Timber.d("onSuccess but this pagingSource already canceled")
                        cancel()
                        return
                    }
                    val identifier = category.identifier

                    if (identifier.serverId != server.serverId) {
                        Timber.d("serverId does not matched")
                        return
                    }
                    if (identifier.streamType is StreamType.Tv != isTv) {
                        Timber.d("streamType does not matched")
                        return
                    }
                    if (identifier.categoryId != groupId) {
                        Timber.d("groupId does not matched expected: " +
                                "${identifier.categoryId} / current: ${groupId}")
                        return
                    }
                    if (requestedPage != page) {
                        Timber.d("requestedPage does not matched")
                        return
                    }
                    // trySend is used because the callback is not a suspending context; the first
                    // payload sent becomes the result of onLoad.
                    trySend(createPayload(page, totalCount, limit, vodList))
                }
            }
            // Registered before the request starts, so a response delivered immediately still
            // finds a listener.
            callback.registerListener(listener)

            // A missing server, or one that is not an StkServer, ends the flow with
            // UnexpectedArgumentException before any request is made; awaitClose still unregisters
            // the listener.
            val server = manager.getServer(category.identifier.serverId)
            if (server != null) {
                if (server is StkServer) {
                    // The HD option id is appended to the sort query to form one sort argument;
                    // the letter, year and genre ids are passed separately.
                    runningJob = api.stkVodContentsByFilter(
                        server,
                        category.identifier.streamType is StreamType.Tv,
                        category.identifier.categoryId,
                        requestedPage,
                        optionSource.sort.query + optionSource.hd.id,
                        optionSource.letter.id,
                        optionSource.year.id,
                        optionSource.genre.id,
                    )
                } else {
                    cancel(
                        cause = StreamException.UnexpectedArgumentException(
                            message = "this server does not supported: $server"
                        )
                    )
                }
            } else {
                cancel(
                    cause = StreamException.UnexpectedArgumentException(
                        message = "server must not be null"
                    )
                )
            }
            // Runs however the flow ends, whether by a payload, a failure or cancellation, so the
            // listener registered above is removed.
            awaitClose {
                runningJob = null
                callback.unregisterListener(listener)
            }
        }.firstOrNull()
    }
}
