/*
 * Reports a failed episode-quality request to each entry in stkVodEpisodeQualityListeners.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.ApiErr

internal fun ServerProvider.notifyStkVodEpisodeQualityFail(
    server: StkServer,
    isSeries: Boolean,
    groupId: String,
    vodId: String,
    seasonId: String,
    episodeId: String,
    page: Int,
    error: ApiErr,
) {
    // Each listener gets the full key that identifies the request (series flag, group, vod,
    // season, episode and page) and the error, all exactly as received.
    stkVodEpisodeQualityListeners.forEach { listener ->
        listener.onFail(
            server,
            isSeries,
            groupId,
            vodId,
            seasonId,
            episodeId,
            page,
            error,
        )
    }
}
