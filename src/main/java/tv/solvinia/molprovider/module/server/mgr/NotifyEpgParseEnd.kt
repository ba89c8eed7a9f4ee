/*
 * Hands a parsed EPG list to each simple EPG listener, along with the server, channel, date and
 * flags of the request that produced it.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.epg.EpgEntity
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.server.PortalServer

internal fun ServerProvider.notifyEpgParseEnd(
    server: PortalServer,
    channel: LiveChannelEntity,
    date: String,
    saveDb: Boolean,
    useRawData: Boolean,
    useRawDataFilter: Boolean,
    epgList: List<EpgEntity>
) {
    // With no listeners registered, the list is simply dropped, and an exception from one listener
    // leaves the rest uncalled.
    for (listener in simpleEpgListeners) {
        listener.onParseEnd(server, channel, date, saveDb, useRawData, useRawDataFilter, epgList)
    }
}
