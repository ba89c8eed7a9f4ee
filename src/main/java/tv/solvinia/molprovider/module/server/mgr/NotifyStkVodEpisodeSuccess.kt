/*
 * Broadcasts a loaded episode page as StkVodEpisode models to stkVodEpisodeListeners, a separate
 * set from the series-episode listeners, which receive VodContentEntity rows.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.model.vod.StkVodEpisode
import tv.solvinia.molprovider.module.server.StkServer

internal fun ServerProvider.notifyStkVodEpisodeSuccess(
    server: StkServer,
    groupId: String,
    vodId: String,
    seasonId: String,
    page: Int,
    totalCnt: Int,
    maxItemPageCnt: Int,
    seriesEpisodeCnt: Int,
    episodeList: List<StkVodEpisode>,
) {
    // Listeners run one after another on the calling thread, and one that throws ends the
    // broadcast.
    for (listener in stkVodEpisodeListeners) {
        listener.onSuccess(
            server,
            groupId,
            vodId,
            seasonId,
            page,
            totalCnt,
            maxItemPageCnt,
            seriesEpisodeCnt,
            episodeList
        )
    }
}
