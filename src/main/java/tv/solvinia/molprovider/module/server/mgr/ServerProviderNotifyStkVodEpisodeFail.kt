/*
 * Passes a failed episode lookup for one page of a season on an Stk server to each entry in
 * stkVodEpisodeListeners, with the ApiErr unchanged.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.ApiErr

internal fun ServerProvider.notifyStkVodEpisodeFail(
    server: StkServer,
    groupId: String,
    vodId: String,
    seasonId: String,
    page: Int,
    error: ApiErr,
) {
    stkVodEpisodeListeners.forEach { listener ->
        listener.onFail(server, groupId, vodId, seasonId, page, error)
    }
}
