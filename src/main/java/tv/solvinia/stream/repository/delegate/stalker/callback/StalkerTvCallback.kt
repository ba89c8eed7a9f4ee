/*
 * Accepts the season list for one series and forwards it, or the converted error, only when the
 * response's server, group and series id match the identifier. Any mismatch is logged at debug
 * level and the response is dropped. Unlike the two callbacks above, no stream type or page is
 * checked.
 */
package tv.solvinia.stream.repository.delegate.stalker.callback

import timber.log.Timber
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.listener.stk.StkSeriesSeasonListener
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.exception.toStreamException
import tv.solvinia.stream.model.Identifier

internal class StalkerTvCallback(
    private val identifier: Identifier,
    private val onCompletion: (List<VodContentEntity>) -> Unit,
    private val onFailure: (StreamException) -> Unit,
) : StkSeriesSeasonListener {

    /**
     * vodId is compared with streamId. An empty seasonList still goes to onCompletion when all ids
     * match.
     */
    override fun onSuccess(
        server: StkServer,
        groupId: String,
        vodId: String,
        seasonList: List<VodContentEntity>,
    ) {
        when {
            identifier.serverId != server.serverId -> Timber.d("serverId does not matched")
            identifier.categoryId != groupId -> Timber.d("groupId does not matched")
            identifier.streamId != vodId -> Timber.d("streamId does not matched")
            else -> onCompletion(seasonList)
        }
    }

    /**
     * groupId and seriesId may be null, and a null passes only when the identifier's matching
     * field is also null.
     */
    override fun onFail(
        server: StkServer,
        groupId: String?,
        seriesId: String?,
        error: ApiErr,
    ) {
        when {
            identifier.serverId != server.serverId -> Timber.d("serverId does not matched")
            identifier.categoryId != groupId -> Timber.d("groupId does not matched")
            identifier.streamId != seriesId -> Timber.d("streamId does not matched")
            else -> onFailure(error.toStreamException())
        }
    }
}
