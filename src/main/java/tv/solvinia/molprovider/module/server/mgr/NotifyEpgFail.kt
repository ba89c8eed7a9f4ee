/*
 * Forwards an EPG failure to each registered simple EPG listener on the caller's thread, along
 * with the request's date and flags as they were passed in.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.server.PortalServer
import tv.solvinia.molprovider.module.server.api.ApiErr

internal fun ServerProvider.notifyEpgFail(
    server: PortalServer,
    channel: LiveChannelEntity,
    date: String,
    saveDb: Boolean,
    useRawData: Boolean,
    useRawDataFilter: Boolean,
    error: ApiErr
) {
    // Listeners are called in collection order, and one that throws stops the loop, so the later
    // ones never hear of the failure.
    for (listener in simpleEpgListeners) {
        listener.onFail(server, channel, date, saveDb, useRawData, useRawDataFilter, error)
    }
}
