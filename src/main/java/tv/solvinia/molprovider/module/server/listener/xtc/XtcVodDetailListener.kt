/*
 * Callback for one VOD detail request on an XtcServer: success gives the vodId and its XtcDetail,
 * and failure gives a nullable vodId and an ApiErr.
 */
package tv.solvinia.molprovider.module.server.listener.xtc

import tv.solvinia.molprovider.module.model.vod.XtcDetail
import tv.solvinia.molprovider.module.server.XtcServer
import tv.solvinia.molprovider.module.server.api.ApiErr

interface XtcVodDetailListener {
    fun onSuccess(server: XtcServer, vodId: String, detail: XtcDetail)
    fun onFail(server: XtcServer, vodId: String?, err: ApiErr)
}
