/*
 * Tells each season listener that loading the season list for a vod in a group on an Stk server
 * failed, and passes the ApiErr.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.ApiErr

internal fun ServerProvider.notifyStkVodSeasonFail(
    server: StkServer,
    groupId: String,
    vodId: String,
    error: ApiErr,
) {
    stkVodSeasonListeners.forEach { listener ->
        listener.onFail(server, groupId, vodId, error)
    }
}
