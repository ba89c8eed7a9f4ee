/*
 * Delivers a built Xtc catchup URL for a channel, date and duration to every catchup URL listener
 * through onXtcSuccess, synchronously on the caller's thread.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.server.XtcServer

internal fun ServerProvider.notifyXtcSuccess(
    server: XtcServer,
    channel: LiveChannelEntity,
    date: String,
    duration: Int,
    url: String
) {
    for (listener in catchupEpgUrlListeners) {
        listener.onXtcSuccess(server, channel, date, duration, url)
    }
}
