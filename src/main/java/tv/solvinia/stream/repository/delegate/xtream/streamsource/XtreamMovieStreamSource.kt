/*
 * Turns an Xtream movie stream into a chain of flows: stream to detail, detail to playback, and
 * playback to play URI. Detail and URI requests go out through the provider request API, and their
 * answers arrive through the shared provider listener. Each callback flow therefore registers a
 * callback, starts the request, and unregisters when it closes. The built Detail holds an action
 * that creates the Playback flow, and the Playback's action creates the URI flow, so callers go
 * through them in that order. Two job fields keep the latest request of each kind, so a new
 * request cancels the one before it.
 */
package tv.solvinia.stream.repository.delegate.xtream.streamsource

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import timber.log.Timber
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.model.vod.XtcDetail
import tv.solvinia.molprovider.module.server.XtcServer
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq
import tv.solvinia.stream.core.createIoCallbackFlow
import tv.solvinia.stream.core.getDescription
import tv.solvinia.stream.core.fetchAndMergeDetailIfNeeded
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Playback
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.repository.delegate.callback.MovieUriCallback
import tv.solvinia.stream.repository.persistence.PersistenceManager
import tv.solvinia.stream.tmdb.TMDbRetriever

internal class XtreamMovieStreamSource(
    private val api: ServerProviderReq,
    private val manager: ServerProviderMgr,
    private val callback: ServerProviderListener,
    private val persistenceManager: PersistenceManager,
    private val tmdbRetriever: TMDbRetriever,
    private val containerExtension: String
) : XtreamStreamSource() {

    /**
     * Latest detail request job; starting a new detail flow cancels it, and a closing flow clears
     * it only while it still holds that flow's own job.
     */
    private var detailJob: Job? = null
    /**
     * Same rule as detailJob, applied to play URI requests.
     */
    private var playbackActionJob: Job? = null

    override fun buildStreamToDetailFlow(
        stream: Stream,
        nativeStream: VodContentEntity
    ): Flow<Detail> =
        callbackFlow<XtcDetail> {
            // Results are sent into the channel, and an error cancels the flow with that
            // exception.
            val detailLoadCallback = DetailLoadCallback(
                stream.identifier,
                { detail -> trySend(detail) },
                { exception -> cancel(exception) }
            )
            // Registered before the request starts, so a reply that comes back quickly still finds
            // a listener.
            callback.registerListener(detailLoadCallback)
            // This flow's own job, kept so that awaitClose can tell whether detailJob still
            // belongs to it.
            var requestedJob: Job? = null
            val server = manager.getServer(stream.identifier.serverId)
            if (server == null) {
                cancel(StreamException.UnexpectedArgumentException("server must not be null"))
            } else if (server is XtcServer) {
                // Cancels any earlier detail request; the earlier flow's listener stays registered
                // until that flow closes.
                detailJob?.cancel()
                detailJob =
                    api.xtcVodDetail(
                        server,
                        stream.identifier.streamType.providerKey,
                        stream.identifier.streamId
                    ).also { requestedJob = it }
            } else {
                cancel(StreamException.UnexpectedArgumentException("this server does not supported: $server"))
            }
            // Identity check, traced: flow A starts job1, then flow B cancels job1 and stores
            // job2; when A closes, detailJob is job2, not job1, so it is kept for B.
            awaitClose {
                if (detailJob === requestedJob) detailJob = null
                callback.unregisterListener(detailLoadCallback)
            }
        }
            .map { detail ->
                buildDetail(
                    stream = stream,
                    nativeStream = nativeStream,
                    detail = detail
                )
            }

    private suspend fun buildDetail(
        stream: Stream,
        nativeStream: VodContentEntity,
        detail: XtcDetail
    ): Detail {
        // Any response that is not a VOD detail throws, which fails the mapped flow.
        if (detail !is XtcDetail.XtcVodDetail) {
            throw StreamException.UnexpectedArgumentException("wrong detail response $detail")
        }
        val favoriteHelper =
            persistenceManager.buildFavoriteHelper(
                identifier = stream.identifier,
                nativeStream = nativeStream,
                descriptionOnDetail = detail.getDescription()
            )

        val detailBuilt = Detail.createByXtream(
            stream = stream,
            entity = nativeStream,
            detail = detail,
            historyHelper = persistenceManager.buildMovieHistoryHelper(
                identifier = stream.identifier,
                nativeStream = nativeStream
            ),
            favoriteHelper = favoriteHelper
        )

        // Suspends here with the TMDb id and the retriever's locale, before the primary action is
        // attached and the detail is returned.
        tmdbRetriever.fetchAndMergeDetailIfNeeded(
            detailBuilt.tmdbId,
            tmdbRetriever.locale,
            detailBuilt
        )

        // The playback flow is built only when this action is invoked, not when the detail is
        // created.
        detailBuilt.primaryAction = Detail.Action.ActionDetailToPlayback {
            buildDetailToPlaybackFlow(
                detail = detailBuilt,
                nativeStream = nativeStream
            )
        }

        Timber.d("** Detail ${detailBuilt.identifier} / ${detailBuilt.streamName} created")
        return detailBuilt
    }

    private fun buildDetailToPlaybackFlow(
        detail: Detail,
        nativeStream: VodContentEntity
    ): Flow<Playback> {
        // The history helper here gets the detail as well, unlike the one built in buildDetail.
        val playback = Playback(
            breadcrumb = detail,
            optionHelper = persistenceManager.buildOptionHelper(detail.identifier),
            historyHelper = persistenceManager.buildMovieHistoryHelper(
                identifier = detail.identifier,
                nativeStream = nativeStream,
                detail = detail
            )
        )
        // Assigned after construction because the lambda needs the playback instance it belongs
        // to.
        playback.action = Playback.Action.ActionPlaybackToUri { buildPlaybackToUriFlow(playback) }
        Timber.d("** Playback $playback created ** ")
        // A single-value flow; building a playback makes no network request.
        return flowOf(playback)
    }

    private fun buildPlaybackToUriFlow(playback: Playback): Flow<String> =
        createIoCallbackFlow {
            // Uses the same register, request and unregister pattern as the detail flow, and emits
            // the URI string.
            val movieUriCallback = MovieUriCallback(
                playback.identifier,
                { uri -> trySend(uri) },
                { exception -> cancel(exception) }
            )
            callback.registerListener(movieUriCallback)
            var requestedJob: Job? = null
            val server = manager.getServer(playback.identifier.serverId)
            if (server == null) {
                cancel(StreamException.UnexpectedArgumentException("server must not be null"))
            } else if (server is XtcServer) {
                // Cancels any earlier play URI request before starting this one.
                playbackActionJob?.cancel()
                playbackActionJob =
                    api.xtcVodPlayUrl(
                        server,
                        playback.identifier.streamId,
                        playback.identifier.streamType.key,
                        containerExtension
                    ).also { requestedJob = it }
            } else {
                cancel(StreamException.UnexpectedArgumentException("this server does not supported: $server"))
            }

            awaitClose {
                // Clears the field only if no newer URI request has replaced this flow's job.
                if (playbackActionJob === requestedJob) playbackActionJob = null
                callback.unregisterListener(movieUriCallback)
            }
        }
}
