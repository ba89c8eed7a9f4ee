/*
 * Reports a failed catchup URL lookup for one channel's EPG id on a Stk server to each catchup URL
 * listener through onStkFail, in iteration order.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.ApiErr

internal fun ServerProvider.notifyStkFail(
    server: StkServer,
    channel: LiveChannelEntity,
    epgId: String,
    apiErr: ApiErr
) {
    for (listener in catchupEpgUrlListeners) {
        listener.onStkFail(server, channel, epgId, apiErr)
    }
}
