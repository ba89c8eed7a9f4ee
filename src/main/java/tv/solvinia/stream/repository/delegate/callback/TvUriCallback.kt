/*
 * Filters episode play URL results down to the request held by identifier, checking server id,
 * series flag, stream id and then content id. A mismatch is only logged. A full match sends the
 * URL to onCompletion or the converted error to onFailure.
 */
package tv.solvinia.stream.repository.delegate.callback

import timber.log.Timber
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.listener.VodEpisodePlayUrlListener
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.exception.toStreamException
import tv.solvinia.stream.model.Identifier

internal class TvUriCallback(
    private val identifier: Identifier,
    private val onCompletion: (String) -> Unit,
    private val onFailure: (StreamException) -> Unit,
) : VodEpisodePlayUrlListener {

    /**
     * The id expected back from the server is qualityId when it is non-empty, otherwise episodeId;
     * for example qualityId "" and episodeId "7" give "7".
     */
    val contentId get() = if (identifier.qualityId == "") identifier.episodeId else identifier.qualityId

    override fun onSuccess(serverId: Int, isSeries: Boolean, vodId: String, episodeId: String, url: String) {
        if (identifier.serverId != serverId) {
            Timber.d("serverId does not matched")
        } else if ((identifier.streamType is StreamType.Tv) != isSeries) {
            Timber.d("streamType does not matched")
        } else if (identifier.streamId != vodId) {
            Timber.d("streamId does not matched")
        } else if ((episodeId != "-1") && (episodeId != this.contentId)) {
            Timber.d("contentId(episodeId and qualityId) does not matched")
        } else {
            onCompletion(url)
        }
    }

    override fun onFail(serverId: Int, isSeries: Boolean, streamId: String?, contentId: String?, error: ApiErr) {
        if (identifier.serverId != serverId) {
            Timber.d("serverId does not matched")
        } else if ((identifier.streamType is StreamType.Tv) != isSeries) {
            Timber.d("streamType does not matched")
        } else if (identifier.streamId != streamId) {
            Timber.d("streamId does not matched")
        } else if ((contentId != "-1") && (contentId != this.contentId)) {
            Timber.d("contentId(episodeId and qualityId) does not matched")
        } else {
            onFailure(error.toStreamException())
        }
    }
}
