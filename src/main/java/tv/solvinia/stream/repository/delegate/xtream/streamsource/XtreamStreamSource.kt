/*
 * Base class for Xtream stream sources. Its detail action is final and returns the flow that each
 * subclass builds. A nested listener adapter turns server detail callbacks into success and
 * failure lambdas, but only for one server and stream identifier. Callbacks for any other server
 * or vod id are logged and dropped, so neither lambda runs for them.
 */
package tv.solvinia.stream.repository.delegate.xtream.streamsource

import kotlinx.coroutines.flow.Flow
import timber.log.Timber
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.model.vod.XtcDetail
import tv.solvinia.molprovider.module.server.XtcServer
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.listener.xtc.XtcVodDetailListener
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.exception.toStreamException
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Identifier
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.repository.delegate.StreamSource

internal abstract class XtreamStreamSource : StreamSource {

    /**
     * Final, so subclasses change detail loading only through buildStreamToDetailFlow. The flow is
     * returned as built.
     */
    final override suspend fun actionStreamToDetail(stream: Stream, entity: VodContentEntity): Flow<Detail> =
        buildStreamToDetailFlow(stream, entity)

    protected abstract fun buildStreamToDetailFlow(stream: Stream, entity: VodContentEntity): Flow<Detail>

    /**
     * The listener can receive results for other requests, so each result is first matched against
     * the identifier's serverId and streamId.
     */
    internal class DetailLoadCallback(
        private val identifier: Identifier,
        private val onCompletion: (XtcDetail) -> Unit,
        private val onFailure: (StreamException) -> Unit,
    ) : XtcVodDetailListener {

        override fun onSuccess(server: XtcServer, vodId: String, data: XtcDetail) {
            // The serverId check runs before the streamId check. Only when both match does
            // onCompletion get the data. For example, a matching server with vodId "12" against
            // streamId "13" is only logged.
            when {
                identifier.serverId != server.serverId -> Timber.d("serverId does not matched")
                identifier.streamId != vodId -> Timber.d("streamId does not matched")
                else -> onCompletion.invoke(data)
            }
        }

        // The same two checks apply here. On a match, the ApiErr is converted with
        // toStreamException and passed to onFailure.
        override fun onFail(server: XtcServer, vodId: String?, error: ApiErr) {
            when {
                identifier.serverId != server.serverId -> Timber.d("serverId does not matched")
                identifier.streamId != vodId -> Timber.d("streamId does not matched")
                else -> onFailure(error.toStreamException())
            }
        }
    }
}
