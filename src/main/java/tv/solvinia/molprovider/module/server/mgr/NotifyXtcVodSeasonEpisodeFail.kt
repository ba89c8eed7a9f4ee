/*
 * Reports a failed season-and-episode request for one vodId to xtcVodSeasonEpisodeListeners, keyed
 * only by server and vodId, with no group, season or page.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.server.XtcServer
import tv.solvinia.molprovider.module.server.api.ApiErr

internal fun ServerProvider.notifyXtcVodSeasonEpisodeFail(
    server: XtcServer,
    vodId: String,
    error: ApiErr
) {
    for (listener in xtcVodSeasonEpisodeListeners) {
        listener.onFail(server, vodId, error)
    }
}
