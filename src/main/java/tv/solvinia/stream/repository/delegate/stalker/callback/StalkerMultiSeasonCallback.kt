/*
 * Forwards the season list, or the converted error, for one series stream. Matching uses server,
 * category and stream id only, because season replies carry no Tv flag and no page number. Any
 * reply that fails a check is logged and dropped.
 */
package tv.solvinia.stream.repository.delegate.stalker.callback

import timber.log.Timber
import tv.solvinia.molprovider.module.model.vod.StkVodSeason
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.listener.stk.StkVodSeasonListener
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.exception.toStreamException
import tv.solvinia.stream.model.Identifier

class StalkerMultiSeasonCallback(
    private val identifier: Identifier,
    private val onCompletion: (List<StkVodSeason>) -> Unit,
    private val onFailure: (StreamException) -> Unit
) : StkVodSeasonListener {
    override fun onSuccess(
        server: StkServer,
        groupId: String,
        vodId: String,
        seasonList: List<StkVodSeason>
    ) {
        // The first mismatch logs and returns, so onCompletion only sees seasons for this
        // identifier's stream.
        if (identifier.serverId != server.serverId) {
            Timber.d("serverId does not matched")
            return
        } else if (identifier.categoryId != groupId) {
            Timber.d("groupId does not matched")
            return
        } else if (identifier.streamId != vodId) {
            Timber.d("streamId does not matched")
            return
        }

        onCompletion(seasonList)
    }

    override fun onFail(
        server: StkServer,
        groupId: String?,
        vodId: String?,
        error: ApiErr
    ) {
        // A null groupId or vodId passes only when the identifier's matching field is null too.
        if (identifier.serverId != server.serverId) {
            Timber.d("serverId does not matched")
            return
        } else if (identifier.categoryId != groupId) {
            Timber.d("groupId does not matched")
            return
        } else if (identifier.streamId != vodId) {
            Timber.d("streamId does not matched")
            return
        }

        val exception = error.toStreamException()
        onFailure(exception)
    }
}
