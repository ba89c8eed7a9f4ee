/*
 * Callbacks for a short EPG request on a PortalServer. Success carries no EPG data, only the
 * server and channel.
 */
package tv.solvinia.molprovider.module.server.listener

import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.server.PortalServer
import tv.solvinia.molprovider.module.server.api.ApiErr

interface ShortEpgListener {
    fun onSuccess(server: PortalServer, channel: LiveChannelEntity)
    fun onFail(server: PortalServer, channel: LiveChannelEntity?, error: ApiErr)
}
