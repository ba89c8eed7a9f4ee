package tv.solvinia.molprovider.module.server.listener

import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.XtcServer
import tv.solvinia.molprovider.module.server.api.ApiErr

/**
 * STK and XTC results arrive on separate callbacks. Only the XTC pair carries a start date and duration.
 */
interface CatchupEpgUrlListener {
    fun onStkSuccess(server: StkServer, channel: LiveChannelEntity, epgId: String, result: String)
    fun onStkFail(server: StkServer, channel: LiveChannelEntity?, epgId: String?, error: ApiErr)

    fun onXtcSuccess(server: XtcServer, channel: LiveChannelEntity, startDate: String, duration: Int, result: String)
    fun onXtcFail(server: XtcServer, channel: LiveChannelEntity?, startDate: String?, duration: Int, error: ApiErr)
}
