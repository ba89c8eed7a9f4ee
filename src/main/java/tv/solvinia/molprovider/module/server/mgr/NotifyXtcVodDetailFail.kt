/*
 * Reports a failed detail request for one vodId on an XtcServer to every listener in
 * xtcVodDetailListeners.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.server.XtcServer
import tv.solvinia.molprovider.module.server.api.ApiErr

internal fun ServerProvider.notifyXtcVodDetailFail(
    server: XtcServer,
    vodId: String,
    error: ApiErr
) {
    for (listener in xtcVodDetailListeners) {
        listener.onFail(server, vodId, error)
    }
}
