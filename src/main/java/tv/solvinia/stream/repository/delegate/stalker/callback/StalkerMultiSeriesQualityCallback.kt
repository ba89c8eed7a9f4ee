/*
 * Receives episode-quality responses from a Stalker server and passes on only the one that answers
 * the request described by identifier. Success and failure run the same ordered chain of checks.
 * The first field that differs is logged at debug level and the response is dropped, so neither
 * lambda runs for it.
 */
package tv.solvinia.stream.repository.delegate.stalker.callback

import timber.log.Timber
import tv.solvinia.molprovider.module.model.vod.StkVodQuality
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.listener.stk.StkVodEpisodeQualityListener
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.exception.toStreamException
import tv.solvinia.stream.model.Identifier

/**
 * identifier holds the expected server, stream type, category, stream, season and episode. On each
 * call either a mismatch is logged or exactly one of onCompletion (with the quality list) or
 * onFailure (with the converted error) runs.
 */
internal class StalkerMultiSeriesQualityCallback(
    private val identifier: Identifier,
    private val onCompletion: (List<StkVodQuality>) -> Unit,
    private val onFailure: (StreamException) -> Unit,
) : StkVodEpisodeQualityListener {

    override fun onSuccess(
        server: StkServer,
        isVodTv: Boolean,
        groupId: String,
        vodId: String,
        seasonId: String,
        episodeId: String,
        page: Int,
        totalCount: Int,
        limit: Int,
        qualityList: MutableList<StkVodQuality>,
    ) {
        when {
            // The stream-type check on the next line needs the flag to equal whether the
            // identifier is Tv. An identifier of type Tv with isVodTv false, or any other type
            // with isVodTv true, is rejected.
            identifier.serverId != server.serverId -> Timber.d("serverId does not matched")
            (identifier.streamType is StreamType.Tv) != isVodTv -> Timber.d("streamType does not matched")
            // categoryId is matched against the server's groupId, and streamId against vodId here
            // and against seriesId in onFail.
            identifier.categoryId != groupId -> Timber.d("groupId does not matched")
            identifier.streamId != vodId -> Timber.d("streamId does not matched")
            identifier.seasonId != seasonId -> Timber.d("seasonId does not matched")
            identifier.episodeId != episodeId -> Timber.d("episodeId does not matched")
            // Only the first page of qualities is requested
            1 != page -> Timber.d("requestedPage does not matched")
            else -> onCompletion(qualityList)
        }
    }

    /**
     * Mirrors onSuccess but with nullable ids. By Kotlin equality a null id matches only when the
     * identifier's field is also null; otherwise the failure is logged and ignored.
     */
    override fun onFail(
        server: StkServer,
        isVodTv: Boolean,
        groupId: String?,
        seriesId: String?,
        seasonId: String?,
        episodeId: String?,
        page: Int,
        error: ApiErr,
    ) {
        when {
            identifier.serverId != server.serverId -> Timber.d("serverId does not matched")
            (identifier.streamType is StreamType.Tv) != isVodTv -> Timber.d("streamType does not matched")
            identifier.categoryId != groupId -> Timber.d("groupId does not matched")
            identifier.streamId != seriesId -> Timber.d("streamId does not matched")
            identifier.seasonId != seasonId -> Timber.d("seasonId does not matched")
            identifier.episodeId != episodeId -> Timber.d("episodeId does not matched")
            1 != page -> Timber.d("requestedPage does not matched")
            else -> onFailure(error.toStreamException())
        }
    }
}
