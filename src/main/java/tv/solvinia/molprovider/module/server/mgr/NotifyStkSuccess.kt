/*
 * Sends a resolved catchup URL for one channel's EPG id on a Stk server to each catchup URL
 * listener through onStkFail's counterpart, onStkSuccess.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.server.StkServer

internal fun ServerProvider.notifyStkSuccess(
    server: StkServer,
    channel: LiveChannelEntity,
    epgId: String,
    url: String
) {
    for (listener in catchupEpgUrlListeners) {
        listener.onStkSuccess(server, channel, epgId, url)
    }
}
