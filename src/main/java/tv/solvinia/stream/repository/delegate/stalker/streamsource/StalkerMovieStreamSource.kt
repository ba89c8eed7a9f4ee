/*
 * Provides the movie flavour of a Stalker stream source, turning a VOD entry into a detail action,
 * then a Playback, then a play URL. The detail's primary action lazily builds one Playback whose
 * own action opens an IO callback flow. That flow registers a MovieUriCallback on the shared
 * listener, which forwards an arriving URL into the flow or cancels the flow with an error. The
 * URL request is only made for an StkServer; a missing server or any other server type cancels the
 * flow. playbackActionJob is shared between flows, so starting a new URL request cancels the one
 * still running.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import timber.log.Timber
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.core.createIoCallbackFlow
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Playback
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.support.HistoryHelper
import tv.solvinia.stream.repository.delegate.callback.MovieUriCallback
import tv.solvinia.stream.repository.persistence.PersistenceManager
import tv.solvinia.stream.tmdb.TMDbRetriever

internal class StalkerMovieStreamSource(
    nativeStream: VodContentEntity,
    private val api: ServerProviderReq,
    private val manager: ServerProviderMgr,
    private val callback: ServerProviderListener,
    persistenceManager: PersistenceManager,
    tmdbRetriever: TMDbRetriever,
) : StalkerStreamSource(
    nativeStream,
    tmdbRetriever,
    persistenceManager
) {

    /**
     * Request job of the latest URL flow; a closing flow clears it only if that flow still owns
     * it.
     */
    private var playbackActionJob: Job? = null

    // for stalker
    private val command: String = nativeStream.stkCmd ?: ""

    override val name: String
        get() = "Movie"

    override val isSeries: Boolean
        get() = false

    override fun getDetailHistoryHelper(stream: Stream, nativeStream: VodContentEntity): HistoryHelper {
        return persistenceManager.buildMovieHistoryHelper(stream.identifier, nativeStream)
    }


    // action :: Movie detail -> Playback
    override suspend fun getDetailPrimaryAction(detail: Detail): Detail.Action {
        // Kept as a lambda so no Playback or helpers are built until the action is run.
        val playbackFlow: suspend () -> Flow<Playback> = {
            buildDetailToPlaybackFlow(detail)
        }

        return Detail.Action.ActionDetailToPlayback(playbackFlow)
    }

    private fun buildDetailToPlaybackFlow(detail: Detail): Flow<Playback> {
        val option = persistenceManager.buildOptionHelper(detail.identifier)
        val history = persistenceManager.buildMovieHistoryHelper(detail.identifier, nativeStream)
        val playback = Playback(detail, option, history)

        val buildPlaybackToUriFlow = { ->
            buildPlaybackToUriFlow(playback)
        }
        // Each run of this action opens a new URL flow and so a new server request.
        playback.action = Playback.Action.ActionPlaybackToUri(buildPlaybackToUriFlow)

        Timber.d("** Playback $playback created ** ")
        return flowOf(playback)
    }

    // action :: Playback -> actual uri
    private fun buildPlaybackToUriFlow(playback: Playback) = createIoCallbackFlow {
        val uriCallback = MovieUriCallback(
            playback.identifier,
            { trySend(it) },
            { cancel(it) }
        )

        // Registered before the request is sent, so the listener is already in place when the
        // response arrives.
        this@StalkerMovieStreamSource.callback.registerListener(uriCallback)

        val server = manager.getServer(playback.identifier.serverId)
        var requestJob: Job? = null
        if (server == null) {
            cancel(StreamException.UnexpectedArgumentException("server must not be null"))

        } else if (server is StkServer) {
            // Only one URL request per source runs at a time; a newer playback replaces the older
            // one.
            playbackActionJob?.cancel()
            playbackActionJob = api.stkVodPlayUrl(
                server,
                playback.identifier.streamType == StreamType.Tv,
                playback.identifier.streamId,
                command = command
            ).also { requestJob = it }

        } else {
            cancel(StreamException.UnexpectedArgumentException("this server does not supported: $server"))
        }

        awaitClose {
            // Identity check: if a later flow has already replaced the job, its job is left alone,
            // while this flow's listener is always removed.
            if (playbackActionJob === requestJob) playbackActionJob = null
            this@StalkerMovieStreamSource.callback.unregisterListener(uriCallback)
        }
    }
}
