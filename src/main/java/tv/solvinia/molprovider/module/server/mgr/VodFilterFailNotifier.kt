/*
 * Reports a failed filtered VOD content request to each filter listener on the provider. It echoes
 * back the series flag, group, page and all four filter strings, so a listener can match the error
 * to the request it made.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.ApiErr

internal class VodFilterFailNotifier (
    private val provider: ServerProvider,
    private val server: StkServer,
    private val isSeries: Boolean,
    private val groupId: String,
    private val page: Int,
    private val filterSort: String,
    private val filterAbc: String,
    private val filterYear: String,
    private val filterGenre: String,
    private val error: ApiErr
) {
    fun notifyListeners() {
        // Listeners are called one after another on the thread that calls notifyListeners, and
        // none of them is skipped.
        for (l in provider.stkVodContentsFilterListeners) {
            l.onFail(
                server,
                isSeries,
                groupId,
                page,
                filterSort,
                filterAbc,
                filterYear,
                filterGenre,
                error
            )
        }
    }
}
