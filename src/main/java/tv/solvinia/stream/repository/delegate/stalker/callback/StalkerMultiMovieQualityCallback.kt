/*
 * Picks out the first-page quality-list reply for one movie stream and forwards either the list or
 * the converted error. Both methods compare server id, the Tv-or-not flag, category id and stream
 * id against the identifier, and they also require that page 1 was requested. On the first
 * mismatch they log and return without calling anything. Since this listener can receive replies
 * meant for other requests, the checks are what keep them from reaching this caller.
 */
package tv.solvinia.stream.repository.delegate.stalker.callback

import timber.log.Timber
import tv.solvinia.molprovider.module.model.vod.StkVodQuality
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.listener.stk.StkVodQualityListener
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.exception.toStreamException
import tv.solvinia.stream.model.Identifier

class StalkerMultiMovieQualityCallback(
    private val identifier: Identifier,
    private val onCompletion: (List<StkVodQuality>) -> Unit,
    private val onFailure: (StreamException) -> Unit
) : StkVodQualityListener {
    override fun onSuccess(
        server: StkServer,
        isTv: Boolean,
        groupId: String,
        vodId: String,
        requestedPage: Int,
        totalCount: Int,
        limit: Int,
        qualityList: List<StkVodQuality>
    ) {
        if (identifier.serverId != server.serverId) {
            Timber.d("serverId does not matched")
            return
        } else if ((identifier.streamType is StreamType.Tv) != isTv) {
            Timber.d("streamType does not matched")
            return
        } else if (identifier.categoryId != groupId) {
            Timber.d("groupId does not matched")
            return
        } else if (identifier.streamId != vodId) {
            Timber.d("streamId does not matched")
            return
        } else if (1 != requestedPage) {
            Timber.d("requestedPage does not matched")
            return
        }

        // totalCount and limit are discarded, so the caller cannot ask for further pages from
        // this result.
        onCompletion(qualityList)
    }

    /**
     * groupId and vodId may be null here, and a null only matches when the identifier's field is
     * also null.
     */
    override fun onFail(
        server: StkServer,
        isTv: Boolean,
        groupId: String?,
        vodId: String?,
        requestedPage: Int,
        error: ApiErr
    ) {
        if (identifier.serverId != server.serverId) {
            Timber.d("serverId does not matched")
            return
        } else if ((identifier.streamType is StreamType.Tv) != isTv) {
            Timber.d("streamType does not matched")
            return
        } else if (identifier.categoryId != groupId) {
            Timber.d("groupId does not matched")
            return
        } else if (identifier.streamId != vodId) {
            Timber.d("streamId does not matched")
            return
        } else if (1 != requestedPage) {
            Timber.d("requestedPage does not matched")
            return
        }

        // The ApiErr is converted before it is handed to onFailure, so callers only see
        // StreamException.
        val exception = error.toStreamException()
        onFailure(exception)
    }
}
