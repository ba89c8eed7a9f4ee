/*
 * Reports a cloudTsXtcUrl failure to each listener in cloudTsXtcUrlListeners, passing server,
 * channel, date, duration and error through unchanged.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.server.XtcServer
import tv.solvinia.molprovider.module.server.api.ApiErr

internal suspend fun ServerProvider.notifyCloudTsXtcUrlFail(
    xtcServer: XtcServer,
    entity: LiveChannelEntity,
    date: String,
    duration: Int,
    err: ApiErr
) {
    // If one listener throws, forEach stops and later listeners are not called.
    cloudTsXtcUrlListeners.forEach { listener ->
        listener.onFail(xtcServer, entity, date, duration, err)
    }
}
