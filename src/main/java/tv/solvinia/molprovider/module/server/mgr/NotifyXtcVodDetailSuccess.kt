/*
 * Delivers the XtcDetail fetched for vodId to each listener in xtcVodDetailListeners, and all of
 * them share the same data object.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.model.vod.XtcDetail
import tv.solvinia.molprovider.module.server.XtcServer

internal fun ServerProvider.notifyXtcVodDetailSuccess(
    server: XtcServer,
    vodId: String,
    data: XtcDetail
) {
    for (listener in xtcVodDetailListeners) {
        listener.onSuccess(server, vodId, data)
    }
}
