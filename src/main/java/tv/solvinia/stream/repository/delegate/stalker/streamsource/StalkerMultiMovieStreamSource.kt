/*
 * Builds the movie chain of detail to quality list to playback to stream URI for Stalker VOD
 * entries that offer several qualities, with each step supplied lazily as a Flow behind an action.
 * The quality and URI steps share one pattern: they register a callback on the shared listener,
 * send a request through the provider API for the server resolved by id, emit whatever the
 * callback delivers, and unregister when the flow closes. The playback step needs no request and
 * is emitted at once. URI requests share one job slot, so starting a new one cancels the previous
 * request.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import timber.log.Timber
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.model.vod.StkVodQuality
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.core.createIoCallbackFlow
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Playback
import tv.solvinia.stream.model.Quality
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.support.HistoryHelper
import tv.solvinia.stream.repository.delegate.callback.MovieUriCallback
import tv.solvinia.stream.repository.delegate.stalker.callback.StalkerMultiMovieQualityCallback
import tv.solvinia.stream.repository.persistence.PersistenceManager
import tv.solvinia.stream.tmdb.TMDbRetriever

internal class StalkerMultiMovieStreamSource(
    nativeStream: VodContentEntity,
    private val api: ServerProviderReq,
    private val manager: ServerProviderMgr,
    private val callback: ServerProviderListener,
    persistenceManager: PersistenceManager,
    tmdbRetriever: TMDbRetriever
) : StalkerStreamSource(nativeStream, tmdbRetriever, persistenceManager) {
    override val isSeries: Boolean = false
    override val name: String = "Multi Movie"

    override fun getDetailHistoryHelper(
        stream: Stream,
        nativeStream: VodContentEntity
    ): HistoryHelper {
        return persistenceManager.buildMovieHistoryHelper(stream.identifier, nativeStream)
    }

    /**
     * The quality flow is only built when the action is invoked, so no request is sent merely by
     * opening the detail.
     */
    override suspend fun getDetailPrimaryAction(detail: Detail): Detail.Action {
        return Detail.Action.ActionDetailToQuality { buildDetailToQualityFlow(detail) }
    }

    private fun buildDetailToQualityFlow(detail: Detail): Flow<List<Quality>> {
        return createIoCallbackFlow<List<StkVodQuality>> {
            // Each quality list the callback delivers is offered to the flow, while a callback
            // error cancels the flow with that exception.
            val qualityCallback = StalkerMultiMovieQualityCallback(detail.identifier, { qualityList ->
                trySend(qualityList)
            }, { exception -> cancel(exception) })
            // The callback is registered before the request goes out, so any reply routed through
            // the listener after the request already finds it.
            callback.registerListener(qualityCallback)

            val server = this@StalkerMultiMovieStreamSource.manager.getServer(detail.identifier.serverId)
            // Only a StkServer gets a request. Any other server type, or an unknown server id,
            // cancels the flow with UnexpectedArgumentException, and awaitClose below still
            // unregisters the callback.
            when {
                server is StkServer -> {
                    this@StalkerMultiMovieStreamSource.api.stkVodQuality(
                        server,
                        detail.identifier.streamType is StreamType.Tv,
                        detail.identifier.categoryId,
                        detail.identifier.streamId,
                        1
                    )
                }
                server != null -> cancel(
                    StreamException.UnexpectedArgumentException(
                        "this server does not supported: $server"
                    )
                )
                else -> cancel(
                    StreamException.UnexpectedArgumentException(
                        "server must not be null"
                    )
                )
            }

            // Suspends until the collector stops or the flow is cancelled, then removes the
            // callback so the listener no longer holds it.
            awaitClose { callback.unregisterListener(qualityCallback) }
        }.map { nativeQualities ->
            nativeQualities.map { nativeQuality ->
                Quality(detail, nativeQuality.id, nativeQuality.name).also { quality ->
                    quality.action = Quality.Action.ActionQualityToPlayback {
                        // The native quality's cmd is captured here and later passed unchanged to
                        // the play URL request for this quality.
                        buildQualityToPlaybackFlow(detail, quality, nativeQuality.cmd)
                    }
                    Timber.d("** Quality ${quality.identifier} / ${quality.streamName} / ${quality.qualityName} created")
                }
            }
        }
    }

    /**
     * Creates the Playback synchronously, with option and history helpers keyed by the quality
     * identifier rather than the detail, and emits it as a single-value flow; the network work
     * waits for its URI action.
     */
    private fun buildQualityToPlaybackFlow(
        detail: Detail, quality: Quality, command: String
    ): Flow<Playback> {
        return Playback(
            detail, quality,
            persistenceManager.buildOptionHelper(quality.identifier),
            persistenceManager.buildMovieHistoryHelper(quality.identifier, nativeStream)
        ).also { playback ->
            playback.action =
                Playback.Action.ActionPlaybackToUri {
                    buildPlaybackToUriFlow(playback, command)
                }
            Timber.d("** Playback $playback created ** ")
        }.let { flowOf(it) }
    }

    /**
     * Shared by every URI flow this source creates and holds the most recently started play URL
     * request.
     */
    private var playbackActionJob: Job? = null
    private fun buildPlaybackToUriFlow(playback: Playback, command: String) =
        createIoCallbackFlow<String> {
            val uriCallback = MovieUriCallback(
                playback.identifier,
                { uri -> trySend(uri) },
                { exception -> cancel(exception) }
            )
            callback.registerListener(uriCallback)

            // Records this flow's own request so the close handler can tell it apart from a later
            // flow's request.
            var requestJob: Job? = null
            val server = this@StalkerMultiMovieStreamSource.manager.getServer(playback.identifier.serverId)
            when {
                server is StkServer -> {
                    // Cancels the previous play URL request, from any earlier playback of this
                    // source, so only the newest one stays active.
                    playbackActionJob?.cancel()
                    playbackActionJob = this@StalkerMultiMovieStreamSource.api.stkVodQualityPlayUrl(
                        server,
                        playback.identifier.streamType is StreamType.Tv,
                        playback.identifier.streamId,
                        playback.identifier.qualityId,
                        command
                    ).also { requestJob = it }
                }
                server != null -> cancel(
                    StreamException.UnexpectedArgumentException(
                        "this server does not supported: $server"
                    )
                )
                else -> cancel(
                    StreamException.UnexpectedArgumentException(
                        "server must not be null"
                    )
                )
            }

            // Example: flow A starts J1, then flow B cancels J1 and stores J2; when A closes, J2
            // is not J1, so B's job stays recorded. An unsupported server leaves requestJob null,
            // so the shared slot is only cleared if it is already null.
            awaitClose {
                // Clears the shared job when this flow closes, if it still holds this flow's request.
                if (playbackActionJob === requestJob) playbackActionJob = null
                callback.unregisterListener(uriCallback)
            }
        }
}
