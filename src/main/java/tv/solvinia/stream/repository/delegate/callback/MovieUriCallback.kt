/*
 * Filters VOD play URL results down to the request held by identifier, checking server id, series
 * flag and stream id in that order. A mismatch is only logged. A full match passes the URL to
 * onCompletion or the converted error to onFailure.
 */
package tv.solvinia.stream.repository.delegate.callback

import timber.log.Timber
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.listener.VodPlayUrlListener
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.exception.toStreamException
import tv.solvinia.stream.model.Identifier

internal class MovieUriCallback(
    private val identifier: Identifier,
    private val onCompletion: (String) -> Unit,
    private val onFailure: (StreamException) -> Unit,
) : VodPlayUrlListener {

    override fun onSuccess(serverId: Int, isSeries: Boolean, vodId: String, url: String) {
        if (identifier.serverId != serverId) {
            Timber.d("serverId does not matched")
        } else if ((identifier.streamType is StreamType.Tv) != isSeries) {
            Timber.d("streamType does not matched")
        } else if (identifier.streamId != vodId) {
            Timber.d("streamId does not matched")
        } else {
            onCompletion(url)
        }
    }

    override fun onFail(serverId: Int, isSeries: Boolean, streamId: String?, error: ApiErr) {
        if (identifier.serverId != serverId) {
            Timber.d("serverId does not matched")
        } else if ((identifier.streamType is StreamType.Tv) != isSeries) {
            Timber.d("streamType does not matched")
        } else if (identifier.streamId != streamId) {
            Timber.d("streamId does not matched")
        } else {
            onFailure(error.toStreamException())
        }
    }
}
