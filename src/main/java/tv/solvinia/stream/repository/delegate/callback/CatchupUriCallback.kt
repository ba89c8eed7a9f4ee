/*
 * Filters catch-up URL results from a listener down to the one request described by identifier.
 * Each Stk callback checks server, group, stream and catch-up ids in that order, logs the first
 * mismatch and stops there. Only a full match reaches onCompletion with the URL, or onFailure with
 * the converted error. The Xtc callbacks do nothing, so this callback never completes for Xtc
 * servers.
 */
package tv.solvinia.stream.repository.delegate.callback

import timber.log.Timber
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.XtcServer
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.listener.CatchupEpgUrlListener
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.exception.toStreamException
import tv.solvinia.stream.model.Identifier

internal class CatchupUriCallback(
    private val identifier: Identifier,
    private val onCompletion: (String) -> Unit,
    private val onFailure: (StreamException) -> Unit,
) : CatchupEpgUrlListener {

    override fun onStkSuccess(server: StkServer, channel: LiveChannelEntity, epgId: String, url: String) {
        if (identifier.serverId != server.serverId) {
            Timber.d("serverId does not matched")
        } else if (identifier.categoryId != channel.groupId.toString()) {
            Timber.d("groupId does not matched")
        } else if (identifier.streamId != channel.streamId.toString()) {
            Timber.d("streamId does not matched")
        } else if (identifier.catchupId != epgId) {
            Timber.d("catchupId does not matched")
        } else {
            onCompletion(url)
        }
    }

    override fun onStkFail(server: StkServer, info: LiveChannelEntity?, epgId: String?, apiErr: ApiErr) {
        if (identifier.serverId != server.serverId) {
            Timber.d("serverId does not matched")
        } else if (identifier.categoryId != info?.groupId.toString()) {
            Timber.d("groupId does not matched")
        } else if (identifier.streamId != info?.streamId.toString()) {
            Timber.d("streamId does not matched")
        } else if (identifier.catchupId != epgId) {
            Timber.d("catchupId does not matched")
        } else {
            onFailure(apiErr.toStreamException())
        }
    }

    override fun onXtcSuccess(server: XtcServer, channel: LiveChannelEntity, date: String, duration: Int, url: String) {
        // nop
    }

    override fun onXtcFail(server: XtcServer, info: LiveChannelEntity?, date: String?, duration: Int, error: ApiErr) {
        // nop
    }
}
