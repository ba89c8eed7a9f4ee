/*
 * Passes on the episode-list replies that belong to one season of one stream. Matching compares
 * server, category, stream and season ids. Unlike the category and quality callbacks, it checks
 * neither a Tv flag nor the page number. As a result, every page for the matching season is
 * forwarded together with its page number. onFailure also receives the requested page, so the
 * caller can tell which page failed.
 */
package tv.solvinia.stream.repository.delegate.stalker.callback

import timber.log.Timber
import tv.solvinia.molprovider.module.model.vod.StkVodEpisode
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.listener.stk.StkVodEpisodeListener
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.exception.toStreamException
import tv.solvinia.stream.model.Identifier

class StalkerMultiEpisodeCallback(
    private val identifier: Identifier,
    private val onCompletion: (Int, Int, Int, List<StkVodEpisode>) -> Unit,
    private val onFailure: (Int, StreamException) -> Unit
) : StkVodEpisodeListener {
    override fun onSuccess(
        server: StkServer,
        groupId: String,
        vodId: String,
        seasonId: String,
        requestedPage: Int,
        totalCount: Int,
        limit: Int,
        seriesEpisodeCount: Int,
        episodeList: List<StkVodEpisode>
    ) {
        // At the first mismatch the method logs and returns, so replies for another stream or
        // season never reach onCompletion.
        if (identifier.serverId != server.serverId) {
            Timber.d("serverId does not matched")
            return
        } else if (identifier.categoryId != groupId) {
            Timber.d("groupId does not matched")
            return
        } else if (identifier.streamId != vodId) {
            Timber.d("streamId does not matched")
            return
        } else if (identifier.seasonId != seasonId) {
            Timber.d("seasonId does not matched")
            return
        }

        // Arguments are passed in the order requestedPage, totalCount, limit, list.
        // seriesEpisodeCount is not passed on.
        onCompletion(
            requestedPage,
            totalCount,
            limit,
            episodeList
        )
    }

    /**
     * The ids are nullable here, and a null only passes its check when the identifier holds null
     * for the same field.
     */
    override fun onFail(
        server: StkServer,
        groupId: String?,
        vodId: String?,
        seasonId: String?,
        requestedPage: Int,
        error: ApiErr
    ) {
        if (identifier.serverId != server.serverId) {
            Timber.d("serverId does not matched")
            return
        } else if (identifier.categoryId != groupId) {
            Timber.d("groupId does not matched")
            return
        } else if (identifier.streamId != vodId) {
            Timber.d("streamId does not matched")
            return
        } else if (identifier.seasonId != seasonId) {
            Timber.d("seasonId does not matched")
            return
        }

        // The page number goes along with the converted error, matching the first argument of
        // onCompletion.
        val exception = error.toStreamException()
        onFailure(requestedPage, exception)
    }
}
