/*
 * Reports an episode play-URL failure to each listener. It passes on the server id, series flag,
 * vod and episode ids, and the ApiErr unchanged.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.server.api.ApiErr

internal fun ServerProvider.notifyVodEpisodePlayUrlFail(
    serverId: Int,
    isSeries: Boolean,
    vodId: String,
    episodeId: String,
    apiErr: ApiErr
) {
    for (l in vodEpisodePlayUrlListeners) {
        l.onFail(serverId, isSeries, vodId, episodeId, apiErr)
    }
}
