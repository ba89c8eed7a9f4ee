/*
 * Callbacks for a cloud TS request on an XtcServer. Both outcomes echo the channel, start date and
 * duration, all non-null, and success adds the result string.
 */
package tv.solvinia.molprovider.module.server.listener

import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.server.XtcServer
import tv.solvinia.molprovider.module.server.api.ApiErr

interface CloudTsXtcUrlListener {
    fun onSuccess(server: XtcServer, channel: LiveChannelEntity, startDate: String, duration: Int, result: String)
    fun onFail(server: XtcServer, channel: LiveChannelEntity, startDate: String, duration: Int, error: ApiErr)
}
