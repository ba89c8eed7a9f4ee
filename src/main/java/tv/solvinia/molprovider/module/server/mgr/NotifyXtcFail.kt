/*
 * Reports a failed Xtc catchup URL lookup, keyed by channel, date and duration, to each catchup
 * URL listener, the same collection that receives Stk outcomes.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.server.XtcServer
import tv.solvinia.molprovider.module.server.api.ApiErr

internal fun ServerProvider.notifyXtcFail(
    server: XtcServer,
    channel: LiveChannelEntity,
    date: String,
    duration: Int,
    error: ApiErr
) {
    for (listener in catchupEpgUrlListeners) {
        listener.onXtcFail(server, channel, date, duration, error)
    }
}
