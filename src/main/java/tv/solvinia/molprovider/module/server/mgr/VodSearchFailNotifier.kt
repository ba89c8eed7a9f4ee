/*
 * Reports a failed VOD search to each search listener on the provider. It passes the error
 * together with the server, series flag, group, page and the search text, so listeners can tell
 * which query failed.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.ApiErr

internal class VodSearchFailNotifier (
    private val provider: ServerProvider,
    private val server: StkServer,
    private val isSeries: Boolean,
    private val groupId: String,
    private val page: Int,
    private val searchText: String,
    private val error: ApiErr
) {
    fun notifyListeners() {
        for (l in provider.stkVodContentsSearchListeners) {
            l.onFail(server, isSeries, groupId, page, searchText, error)
        }
    }
}
