/*
 * Forwards a Stk server error to each EPG week-date listener; no channel or date goes with it.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.ApiErr

internal fun ServerProvider.notifyStkWeekDateFail(
    server: StkServer,
    error: ApiErr
) {
    for (listener in stkEpgWeekDateListeners) {
        listener.onFail(server, error)
    }
}
