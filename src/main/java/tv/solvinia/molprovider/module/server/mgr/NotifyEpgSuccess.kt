/*
 * Delivers a successful EPG result to every simple EPG listener, one after another in iteration
 * order: the entity list plus the original request options.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.epg.EpgEntity
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.server.PortalServer

internal fun ServerProvider.notifyEpgSuccess(
    server: PortalServer,
    channel: LiveChannelEntity,
    date: String,
    saveDb: Boolean,
    useRawData: Boolean,
    useRawDataFilter: Boolean,
    epgList: List<EpgEntity>
) {
    // The same list reference goes to every listener, so a listener that changes it affects what
    // the next one sees.
    for (listener in simpleEpgListeners) {
        listener.onSuccess(server, channel, date, saveDb, useRawData, useRawDataFilter, epgList)
    }
}
