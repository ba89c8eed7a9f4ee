/*
 * Filters VOD search responses so that only those for this identifier's server and stream type,
 * and for the page this callback was built for, reach onCompletion or onFailure. Anything else is
 * logged at debug level and dropped.
 */
package tv.solvinia.stream.repository.delegate.stalker.callback

import timber.log.Timber
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsSearchListener
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.exception.toStreamException
import tv.solvinia.stream.model.Identifier

/**
 * requestedPage is the page the caller asked for. A response for any other page, for example page
 * 2 when requestedPage is 1, is ignored.
 */
internal class StalkerSearchCallback(
    private val identifier: Identifier,
    private val requestedPage: Int,
    private val onCompletion: (List<VodContentEntity>) -> Unit,
    private val onFailure: (StreamException) -> Unit,
) : StkVodContentsSearchListener {

    override fun onFail(
        server: StkServer,
        isTv: Boolean,
        groupId: String?,
        page: Int,
        text: String?,
        error: ApiErr,
    ) {
        // groupId and text are not compared, so a failure for another group or search term on the
        // same server, type and page still reaches onFailure.
        when {
            identifier.serverId != server.serverId -> Timber.d("serverId does not matched")
            (identifier.streamType is StreamType.Tv) != isTv -> Timber.d("streamType does not matched")
            requestedPage != page -> Timber.d("requestedPage does not matched")
            else -> onFailure(error.toStreamException())
        }
    }

    override fun onSuccess(
        server: StkServer,
        isTv: Boolean,
        groupId: String,
        page: Int,
        searchText: String,
        totalCount: Int,
        limit: Int,
        vodList: List<VodContentEntity>,
    ) {
        // Same checks as onFail. searchText, totalCount and limit are not used, and vodList is
        // handed over as received.
        when {
            identifier.serverId != server.serverId -> Timber.d("serverId does not matched")
            (identifier.streamType is StreamType.Tv) != isTv -> Timber.d("streamType does not matched")
            requestedPage != page -> Timber.d("requestedPage does not matched")
            else -> onCompletion(vodList)
        }
    }
}
