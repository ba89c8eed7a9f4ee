/*
 * Reports a failed series-episode page load to every listener in stkSeriesEpisodeListeners,
 * passing the request keys and the ApiErr unchanged.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.ApiErr

internal fun ServerProvider.notifyStkSeriesEpisodeFail(
    server: StkServer,
    groupId: String,
    vodId: String,
    seasonId: String,
    page: Int,
    error: ApiErr
) {
    for (listener in stkSeriesEpisodeListeners) {
        // A listener that throws stops the loop, so later listeners get no callback.
        listener.onFail(server, groupId, vodId, seasonId, page, error)
    }
}
