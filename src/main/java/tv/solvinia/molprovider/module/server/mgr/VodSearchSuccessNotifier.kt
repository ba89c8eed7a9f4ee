/*
 * Reports VOD search results to each search listener on the provider. It passes back the series
 * flag, group, page and search text together with totalCnt, maxItemPageCnt and the entities found.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.StkServer

internal class VodSearchSuccessNotifier (
    private val provider: ServerProvider,
    private val server: StkServer,
    private val isSeries: Boolean,
    private val groupId: String,
    private val page: Int,
    private val searchText: String,
    private val totalCnt: Int,
    private val maxItemPageCnt: Int,
    private val vodList: List<VodContentEntity>
) {
    fun notifyListeners() {
        for (l in provider.stkVodContentsSearchListeners) {
            // Every listener gets the same vodList object, not a copy.
            l.onSuccess(server, isSeries, groupId, page, searchText, totalCnt, maxItemPageCnt, vodList)
        }
    }
}
