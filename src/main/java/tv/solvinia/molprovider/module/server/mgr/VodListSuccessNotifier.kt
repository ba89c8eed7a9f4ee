/*
 * Reports a loaded VOD list page to each content listener on the provider. It sends the request's
 * series flag, group and page together with totalCnt, maxItemPageCnt and the entities.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.StkServer

internal class VodListSuccessNotifier(
    private val provider: ServerProvider,
    private val server: StkServer,
    private val isSeries: Boolean,
    private val groupId: String,
    private val page: Int,
    private val totalCnt: Int,
    private val maxItemPageCnt: Int,
    private val vodList: List<VodContentEntity>
) {
    fun notifyListeners() {
        for (l in provider.stkVodContentsListeners) {
            // The same vodList object goes to every listener without being copied.
            l.onSuccess(server, isSeries, groupId, page, totalCnt, maxItemPageCnt, vodList)
        }
    }
}
