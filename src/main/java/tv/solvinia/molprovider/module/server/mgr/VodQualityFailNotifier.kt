/*
 * Reports a failed VOD quality request to each quality listener on the provider. It passes the
 * error together with the server, series flag, group, vod id and page, so listeners can tell which
 * item's request failed.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.ApiErr

internal class VodQualityFailNotifier (
    private val provider: ServerProvider,
    private val server: StkServer,
    private val isSeries: Boolean,
    private val groupId: String,
    private val vodId: String,
    private val page: Int,
    private val error: ApiErr
) {
    fun notifyListeners() {
        for (l in provider.stkVodQualityListeners) {
            l.onFail(server, isSeries, groupId, vodId, page, error)
        }
    }
}
