/*
 * Success counterpart of notifyCloudTsXtcUrlFail that hands the url, with the same server,
 * channel, date and duration, to each cloudTsXtcUrl listener.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.server.XtcServer

internal suspend fun ServerProvider.notifyCloudTsXtcUrlSuccess(
    xtcServer: XtcServer,
    entity: LiveChannelEntity,
    date: String,
    duration: Int,
    url: String
) {
    cloudTsXtcUrlListeners.forEach { listener ->
        listener.onSuccess(xtcServer, entity, date, duration, url)
    }
}
