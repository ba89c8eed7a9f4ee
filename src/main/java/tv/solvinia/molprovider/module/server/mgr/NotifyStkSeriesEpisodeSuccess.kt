/*
 * Broadcasts one loaded series-episode page to each series-episode listener, along with the counts
 * totalCnt, maxItemPageCnt and seriesEpisodeCnt exactly as received.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.StkServer

internal fun ServerProvider.notifyStkSeriesEpisodeSuccess(
    server: StkServer,
    groupId: String,
    vodId: String,
    seasonId: String,
    page: Int,
    totalCnt: Int,
    maxItemPageCnt: Int,
    seriesEpisodeCnt: Int,
    episodList: List<VodContentEntity>
) {
    for (listener in stkSeriesEpisodeListeners) {
        // Arguments keep the parameter order, and episodList goes through as the same list object,
        // so every listener sees one shared list.
        listener.onSuccess(
            server,
            groupId,
            vodId,
            seasonId,
            page,
            totalCnt,
            maxItemPageCnt,
            seriesEpisodeCnt,
            episodList
        )
    }
}
