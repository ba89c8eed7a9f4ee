/*
 * Reports a resolved live URL to each registered live-URL listener, together with its server,
 * channel and request id.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity

internal fun ServerProvider.notifyLiveUrlSuccess(
    serverId: Int,
    channel: LiveChannelEntity,
    requestId: Int,
    url: String?,
) {
    // A null url reaches listeners as an empty string, so onSuccess never receives null.
    liveUrlListeners.forEach { listener ->
        listener.onSuccess(
            serverId,
            channel,
            requestId,
            url.orEmpty(),
        )
    }
}
