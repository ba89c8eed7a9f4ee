/*
 * Reports a successful filtered VOD content page to each filter listener on the provider. It
 * passes back the request's series flag, group, page and filter strings, plus totalCnt,
 * maxItemPageCnt and the entities of that page.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.StkServer

internal class VodFilterSuccessNotifier (
    private val provider: ServerProvider,
    private val server: StkServer,
    private val isSeries: Boolean,
    private val groupId: String,
    private val page: Int,
    private val filterSort: String,
    private val filterAbc: String,
    private val filterYear: String,
    private val filterGenre: String,
    private val totalCnt: Int,
    private val maxItemPageCnt: Int,
    private val vodList: List<VodContentEntity>
) {
    fun notifyListeners() {
        for (l in provider.stkVodContentsFilterListeners) {
            // toMutableList builds a new list for each listener, so adding or removing items in
            // one listener's list does not affect the next listener or vodList. The entities
            // inside are still shared.
            l.onSuccess(
                server,
                isSeries,
                groupId,
                page,
                filterSort,
                filterAbc,
                filterYear,
                filterGenre,
                totalCnt,
                maxItemPageCnt,
                vodList.toMutableList()
            )
        }
    }
}
