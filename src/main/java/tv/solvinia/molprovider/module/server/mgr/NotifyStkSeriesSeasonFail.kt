/*
 * Reports a failed season-list request for one series, identified by server, groupId and vodId, to
 * each season listener.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.ApiErr

internal fun ServerProvider.notifyStkSeriesSeasonFail(
    server: StkServer,
    groupId: String,
    vodId: String,
    error: ApiErr
) {
    // With no listeners registered, the failure is dropped without effect.
    for (listener in stkSeriesSeasonListeners) {
        listener.onFail(server, groupId, vodId, error)
    }
}
