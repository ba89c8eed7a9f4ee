/*
 * Delivers one page of vod-level quality results for an Stk server, with the total count and page
 * size, to each entry in stkVodQualityListeners.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.model.vod.StkVodQuality
import tv.solvinia.molprovider.module.server.StkServer

internal fun ServerProvider.notifyStkVodQualitySuccess(
    server: StkServer,
    isSeries: Boolean,
    groupId: String,
    vodId: String,
    page: Int,
    totalCnt: Int,
    maxItemPageCnt: Int,
    qualityList: List<StkVodQuality>,
) {
    // Every listener receives the same qualityList instance, because no copy is made for each
    // listener.
    stkVodQualityListeners.forEach { listener ->
        listener.onSuccess(
            server,
            isSeries,
            groupId,
            vodId,
            page,
            totalCnt,
            maxItemPageCnt,
            qualityList,
        )
    }
}
