/*
 * Reports a failed live-URL request to each listener in liveUrlListeners, passing on the server,
 * channel, type, stream and request ids and the ApiErr unchanged.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.server.api.ApiErr

internal fun ServerProvider.notifyLiveUrlFail(
    serverId: Int,
    channel: LiveChannelEntity,
    type: Int,
    streamId: Long,
    requestId: Int,
    error: ApiErr,
) {
    // Listeners run in the collection's iteration order, and an exception from one stops the rest
    // from being called.
    liveUrlListeners.forEach { listener ->
        listener.onFail(
            serverId,
            channel,
            type,
            streamId,
            requestId,
            error,
        )
    }
}
