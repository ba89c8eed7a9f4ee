/*
 * Loads one page of a season's episodes from a Stalker server by turning a listener-based request
 * into a coroutine result. onLoad registers a callback, starts the request, then suspends until
 * the callback sends a payload for the requested page or the flow is cancelled. The direction
 * getter infers whether episode numbers ascend or descend from the boundary payloads. runningJob
 * holds the request's job only while a load is in progress and is cleared when the flow closes.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource.pagingsource

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.firstOrNull
import timber.log.Timber
import tv.solvinia.molprovider.module.model.vod.StkVodEpisode
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq
import tv.solvinia.stream.core.createIoCallbackFlow
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Identifier
import tv.solvinia.stream.model.Season
import tv.solvinia.stream.repository.delegate.stalker.callback.StalkerMultiEpisodeCallback

class StalkerMultiEpisodePagingSource(
    internal val identifier: Identifier,
    private val api: ServerProviderReq,
    private val manager: ServerProviderMgr,
    internal val callback: ServerProviderListener,
    internal val startPagePayload: ConfigPayload<StkVodEpisode>,
    internal val endPagePayload: ConfigPayload<StkVodEpisode>,
) : StalkerPagingSource<StkVodEpisode>(startPagePayload, endPagePayload) {
    /**
     * Secondary constructor that takes its identifier from the season.
     */
    constructor(
        season: Season,
        api: ServerProviderReq,
        manager: ServerProviderMgr,
        callback: ServerProviderListener,
        startPagePayload: ConfigPayload<StkVodEpisode>,
        endPagePayload: ConfigPayload<StkVodEpisode>
    ) : this(season.identifier, api, manager, callback, startPagePayload, endPagePayload)

    /**
     * Set when the episode request starts and reset to null in awaitClose.
     */
    override var runningJob: Job? = null

    override val jumpingSupported: Boolean = true

    override val direction: Direction
        get() {
            // With both payloads filled, it compares the first item of each: start first number 1
            // and end first number 20 give Forward. With one payload, it compares that payload's
            // first and last items. With neither, it throws EmptyException.
            val episodeRange = when {
                startPagePayload.items.isNotEmpty() && endPagePayload.items.isNotEmpty() -> {
                    Pair(startPagePayload.items.first(), endPagePayload.items.first())
                }

                startPagePayload.items.isNotEmpty() -> {
                    Pair(startPagePayload.items.first(), startPagePayload.items.last())
                }

                endPagePayload.items.isNotEmpty() -> {
                    Pair(endPagePayload.items.first(), endPagePayload.items.last())
                }

                else -> throw StreamException.UnexpectedResponseException.EmptyException()
            }

            // Equal numbers, as in a one-item page, count as Forward.
            return if (episodeRange.first.number <= episodeRange.second.number) {
                Direction.Forward
            } else {
                Direction.Backward
            }
        }

    override suspend fun onLoad(requestedPage: Int): DataPayload<StkVodEpisode>? {
        // firstOrNull returns the first payload sent by the callback below.
        return createIoCallbackFlow<DataPayload<StkVodEpisode>> {
            val multiEpisodeCallback = StalkerMultiEpisodeCallback(
                identifier = identifier,
                onCompletion = { currentPage, totalCount, pageSize, episodes ->
                    when {
                        // A response that arrives after this source was canceled cancels the flow
                        // instead of delivering a page.
                        isCanceled -> {
                            Timber.d("onSuccess but this pagingSource already canceled")
                            cancel()
                        }

                        // A response for a different page is dropped, and the flow keeps waiting
                        // for the requested one.
                        requestedPage != currentPage -> {
                            Timber.d("onSuccess requestedPage does not matched expected: $requestedPage / current: $currentPage")
                            // skip result.
                        }

                        else -> {
                            // Episodes are sorted ascending by number, whatever order the server
                            // returned them in.
                            val payload = createPayload(
                                requestedPage = currentPage,
                                itemCount = totalCount,
                                itemPerPage = pageSize,
                                items = episodes.sortedBy { it.number }
                            )
                            trySend(payload)
                        }
                    }
                },
                onFailure = { requestPage, e ->
                    e.printStackTrace()
                    if (isCanceled || requestedPage == requestPage) {
                        // Reached only when this source is canceled or the failure belongs to the
                        // requested page; failures for other pages leave the flow waiting.
                        cancel(cause = e)
                    }
                }
            )
            // Registered before the request starts, so a response that arrives at once still
            // reaches this callback.
            callback.registerListener(multiEpisodeCallback)

            // Only a StkServer can serve episodes; a missing server or any other server type
            // cancels the flow at once.
            when (val server = manager.getServer(identifier.serverId)) {
                null -> {
                    cancel(cause = StreamException.UnexpectedArgumentException("server must not be null"))
                }

                is StkServer -> {
                    runningJob = api.stkVodEpisode(
                        server,
                        identifier.categoryId,
                        identifier.streamId,
                        identifier.seasonId,
                        requestedPage
                    )
                }

                else -> {
                    cancel(cause = StreamException.UnexpectedArgumentException("this server does not supported: $server"))
                }
            }
            // Keeps the producer open until a send or cancel, then unregisters the callback so it
            // stops receiving responses.
            awaitClose {
                runningJob = null
                callback.unregisterListener(multiEpisodeCallback)
            }
        }.firstOrNull()
    }
}
