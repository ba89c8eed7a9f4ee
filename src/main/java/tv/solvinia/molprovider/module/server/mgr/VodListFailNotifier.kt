/*
 * Reports a failed VOD list request to each content listener on the provider, with the server,
 * series flag, group and page that identify the request.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.ApiErr

internal class VodListFailNotifier (
    private val provider: ServerProvider,
    private val server: StkServer,
    private val isSeries: Boolean,
    private val groupId: String,
    private val page: Int,
    private val error: ApiErr
) {
    fun notifyListeners() {
        for (l in provider.stkVodContentsListeners) {
            l.onFail(server, isSeries, groupId, page, error)
        }
    }
}
