/*
 * Passes a vod play-URL failure to each vodPlayUrlListeners entry, together with the server id,
 * series flag and ApiErr.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.server.api.ApiErr

internal fun ServerProvider.notifyVodPlayUrlFail(
    serverId: Int,
    isSeries: Boolean,
    vodId: String,
    apiErr: ApiErr
) {
    for (l in vodPlayUrlListeners) {
        l.onFail(serverId, isSeries, vodId, apiErr)
    }
}
