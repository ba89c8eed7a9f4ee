/*
 * Watches Stalker VOD-content page replies and turns the one that belongs to a given identifier
 * into a paging configuration or a StreamException. The listener receives replies for other
 * requests too. Because of this, both methods first compare server id, the Tv-or-not flag,
 * category id and requested page against the identifier. They log and return at the first
 * mismatch. A matching success passes totalCount and limit to onCompletion, and a matching failure
 * passes the converted ApiErr to onFailure.
 */
package tv.solvinia.stream.repository.delegate.stalker.callback

import timber.log.Timber
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsListener
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.exception.toStreamException
import tv.solvinia.stream.model.Identifier
import tv.solvinia.stream.repository.delegate.PolicyDelegate

internal class StalkerCategoryConfigCallback(
    private val identifier: Identifier,
    private val onCompletion: (PolicyDelegate.Configuration) -> Unit,
    private val onFailure: (StreamException) -> Unit
) : StkVodContentsListener {
    override fun onSuccess(
        server: StkServer,
        isTv: Boolean,
        groupId: String,
        requestedPage: Int,
        totalCount: Int,
        limit: Int,
        vodList: List<VodContentEntity>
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
        } else if (1 != requestedPage) {
            Timber.d("requestedPage does not matched")
            return
        }

        // For example, totalCount 5 and limit 1 give Configuration(5, 1).
        val configuration = PolicyDelegate.Configuration(totalCount, limit)
        onCompletion(configuration)
    }

    /**
     * groupId may be null on failure, and a null only matches when identifier.categoryId is also
     * null.
     */
    override fun onFail(
        server: StkServer,
        isTv: Boolean,
        groupId: String?,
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
        } else if (1 != requestedPage) {
            Timber.d("requestedPage does not matched")
            return
        }

        // The ApiErr is mapped by toStreamException before it reaches the caller.
        val exception = error.toStreamException()
        onFailure(exception)
    }
}
