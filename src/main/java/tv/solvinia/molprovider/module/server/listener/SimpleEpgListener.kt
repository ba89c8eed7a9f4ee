/*
 * Callbacks for a simple EPG request on a PortalServer. Each callback echoes the request's date
 * and its saveDb, useRawData and useRawDataFilter flags.
 */
package tv.solvinia.molprovider.module.server.listener

import tv.solvinia.molprovider.module.db.epg.EpgEntity
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.server.PortalServer
import tv.solvinia.molprovider.module.server.api.ApiErr

interface SimpleEpgListener {
    fun onSuccess(
        server: PortalServer,
        channel: LiveChannelEntity,
        date: String,
        saveDb: Boolean,
        useRawData: Boolean,
        useRawDataFilter: Boolean,
        result: List<EpgEntity>?
    )
    /**
     * Takes the same parameters as onSuccess, and its result list may also be null.
     */
    fun onParseEnd(
        server: PortalServer,
        channel: LiveChannelEntity,
        date: String,
        saveDb: Boolean,
        useRawData: Boolean,
        useRawDataFilter: Boolean,
        result: List<EpgEntity>?
    )

    /**
     * Here channel and date may be null, and an ApiErr takes the place of the list.
     */
    fun onFail(
        server: PortalServer,
        channel: LiveChannelEntity?,
        date: String?,
        saveDb: Boolean,
        useRawData: Boolean,
        useRawDataFilter: Boolean,
        error: ApiErr
    )
}
