/*
 * Delivers one page of episode-quality results to each episode-quality listener, with the total
 * count and the per-page maximum.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.model.vod.StkVodQuality
import tv.solvinia.molprovider.module.server.StkServer

internal fun ServerProvider.notifyStkVodEpisodeQualitySuccess(
    server: StkServer,
    isSeries: Boolean,
    groupId: String,
    vodId: String,
    seasonId: String,
    episodeId: String,
    page: Int,
    totalCnt: Int,
    maxItemPageCnt: Int,
    qualityList: List<StkVodQuality>,
) {
    // toMutableList gives each listener its own new list, so a listener that changes its copy does
    // not affect the other listeners or the caller's qualityList.
    stkVodEpisodeQualityListeners.forEach { listener ->
        listener.onSuccess(
            server,
            isSeries,
            groupId,
            vodId,
            seasonId,
            episodeId,
            page,
            totalCnt,
            maxItemPageCnt,
            qualityList.toMutableList(),
        )
    }
}
